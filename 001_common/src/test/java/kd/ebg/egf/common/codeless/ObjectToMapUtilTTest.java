/*
 * Checks that bean fields become string-valued maps, both as a list converted with a date pattern
 * and as one object converted from its field array.
 */
package kd.ebg.egf.common.codeless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.codeless.ParserUtil.ParserToMapUtil;

class ObjectToMapUtilTTest {

    static class Payment {
        String accNo = "6222";
        /**
         * The exponent form 1E+3 must come out as the plain text 1000 in the map.
         */
        BigDecimal amount = new BigDecimal("1E+3");
        LocalDate payDate = LocalDate.of(2024, 3, 1);
        Integer count = 2;
        String memo;
        Long ignored = 5L;
    }

    @Test
    void turnsBeansIntoStringMaps() {
        // The first element of the returned list is the map for the single Payment. The cast is
        // unchecked.
        Map<String, String> row = ((Map<String, String>) ObjectToMapUtilT.getInstance()
                .getMapListCommon(Collections.singletonList(new Payment()), "yyyy-MM-dd").get(0));
        assertEquals("6222", row.get("accNo"));
        assertEquals("1000", row.get("amount"));
        assertEquals("2024-03-01", row.get("payDate"));
        assertEquals("2", row.get("count"));
        // Both the null memo and the Long field are left out of the map.
        assertFalse(row.containsKey("memo") || row.containsKey("ignored"));
        // date8 and dateNow hold today's date in basic and ISO form, although Payment has no such
        // fields.
        assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), row.get("date8"));
        assertEquals(LocalDate.now().toString(), row.get("dateNow"));

        // Here the yyyyMMdd pattern decides how payDate is written.
        Map<String, String> parsed = ParserToMapUtil.getCommonMap(Payment.class.getDeclaredFields(), "yyyyMMdd", new Payment());
        assertEquals("20240301", parsed.get("payDate"));
        assertEquals("6222", parsed.get("accNo"));
    }
}
