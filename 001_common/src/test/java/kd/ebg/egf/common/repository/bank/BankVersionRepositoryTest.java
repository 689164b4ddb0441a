package kd.ebg.egf.common.repository.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.cache.BankVersionCache;

class BankVersionRepositoryTest {

    private static void bank(String number, String name, String bankType, String enable) {
        TestRows.save("aqap_bank", "number", number, "name", name, "bank_name", name + " Bank", "bank_type", bankType,
                "enable", enable);
    }

    @Test
    void readsBankVersionsAndTheirCachedNames() {
        bank("BV_F", "Foreign", "1", "1");
        bank("BV_D", "Domestic", "0", "0");
        BankVersionRepository repository = BankVersionRepository.getInstance();
        assertTrue(repository.isForeignBank("BV_F"));
        assertFalse(repository.isForeignBank("BV_D"));
        assertFalse(repository.isForeignBank("BV_NONE"));
        assertEquals("Domestic", repository.getBankLocaleName("BV_D"));
        assertEquals("BV_NONE", repository.getBankLocaleName("BV_NONE"));
        assertEquals(1, repository.countEnableBankVersion());
        assertEquals("BV_F", repository.getEnableBankMap().values().iterator().next().getString("number"));

        BankVersionCache cache = BankVersionCache.getInstance();
        assertEquals("Foreign Bank", cache.getBankName("BV_F"));
        assertEquals("Domestic", cache.getBankVersionName("BV_D"));
        assertEquals("BV_NONE", cache.getBankVersionName("BV_NONE"));
    }
}
