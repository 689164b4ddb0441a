package kd.ebg.egf.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.model.detail.DetailInfoOnReceipt;

class FetchUtilsTest {

    @Test
    void fetchesTokenAndReceiptDetailsThroughLoadedImplementations() {
        String token = FetchTokenUtils.getToken();
        assertEquals(token, FetchTokenUtils.getToken());
        FetchTokenUtils.clearToken();
        assertNotEquals(token, FetchTokenUtils.getToken());

        for (String day : new String[]{"2026-12-01", "2026-12-02"}) {
            TestRows.save("aqap_receipt", "bank_version", "BV_R", "bank_login", "LOGIN_R", "acc_no", "6222100",
                    "trans_date", day, "currency", "CNY", "amount", new BigDecimal("12.50"));
        }
        List<DetailInfoOnReceipt> details = FetchDataUtils.queryDetailFromReceipt("BV_R", "LOGIN_R", "6222100",
                LocalDate.of(2026, 12, 2), "CNY");
        assertEquals(1, details.size());
        assertEquals(new BigDecimal("12.50"), details.get(0).getAmount());
        assertEquals(LocalDate.of(2026, 12, 2), details.get(0).getTransDate());
    }
}
