package kd.ebg.egf.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.exception.EBServiceException;

class CheckUtilTest {

    @Test
    void checksAmountsTextsNumbersAndCharacters() {
        assertEquals(new BigDecimal("12.30"), CheckUtil.checkBigDecimal(" 12.30 ", "amount"));
        assertThrows(EBPreCheckException.class, () -> CheckUtil.checkBigDecimal("12.345", "amount"));
        assertThrows(EBPreCheckException.class, () -> CheckUtil.checkBigDecimal("12", "amount"));
        assertThrows(EBPreCheckException.class, () -> CheckUtil.checkBigDecimal("ab.cd", "amount"));
        EBPreCheckException empty = assertThrows(EBPreCheckException.class,
                () -> CheckUtil.checkStringNotNull("", "accNo", "detail", 0));
        assertTrue(empty.getMessage().contains("serialNo = 1'detail'"));
        assertEquals("x", CheckUtil.checkStringNotNull(" x ", "accNo", "detail", -1));
        assertEquals(12, CheckUtil.checkInt(" 12 ", "count"));
        assertThrows(EBServiceException.class, () -> CheckUtil.checkInt("1x", "count"));
        assertTrue(CheckUtil.checkNumber("AB-12\u200B"));
        assertFalse(CheckUtil.checkNumber("A--B"));
        assertTrue(CheckUtil.checkIlleageWords("Pay (salary) 12"));
        assertFalse(CheckUtil.checkIlleageWords("#"));
        assertFalse(CheckUtil.checkIlleageWords("Pay #12"));
        assertFalse(CheckUtil.checkIlleageWordsExt("Pay (salary) 12"));
        assertEquals("", CheckUtil.formatStringMaybeNull(null));
    }
}
