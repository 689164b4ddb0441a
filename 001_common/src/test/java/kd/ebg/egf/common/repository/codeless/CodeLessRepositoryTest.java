package kd.ebg.egf.common.repository.codeless;

import static kd.ebg.egf.common.codeless.CodeLessStore.codeless;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CodeLessRepositoryTest {

    @Test
    void countsBankVersionsOfSelectedDefinitionsForTheExport() {
        long a = codeless("BANK_A", "pay", "pay", "xml");
        long b = codeless("BANK_A", "pay", "queryPay", "xml");
        long c = codeless("BANK_B", "pay", "pay", "json");
        CodeLessRepository repository = CodeLessRepository.getInstance();
        assertEquals(1, repository.countDistinctBankVersionIDByIds(Arrays.asList(a, b)));
        assertEquals(2, repository.countDistinctBankVersionIDByIds(Arrays.asList(a, b, c)));
        assertEquals("BANK_B", repository.findBankVersionNumberByID(c));
    }
}
