package kd.ebg.egf.common.repository.acnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.MappingTable;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.Pageable;

class BankAcntRepositoryTest {

    private static void account(String number, String hasReceipt, DynamicObject bank, DynamicObject login, String addr) {
        TestRows.save("aqap_bank_acnt", "number", number, "name", "acc " + number, "bank_name", "branch", "bank_login", login,
                "group", bank, "currency", TestRows.save("bd_currency", "number", "CNY"), "addr", addr, "custom_id", "C1",
                "enable", "1", "has_receipt", hasReceipt, "has_note", "0");
    }

    @Test
    void keepsAndReadsAccountsWithChildAccounts() {
        DynamicObject province = TestRows.save("bd_admindivision", "name", "Guangdong", "level", 1);
        DynamicObject city = TestRows.save("bd_admindivision", "name", "Shenzhen", "level", 2, "parent", province);
        DynamicObject bank = TestRows.save("aqap_bank", "number", "BV_A", "bank_name", "Bank A", "enable", "1");
        DynamicObject login = TestRows.save("aqap_bank_login", "number", "LOGIN_A");
        account("6222001", "1", bank, login, String.valueOf(city.getPkValue()));
        account("6222002", "0", bank, login, "");
        TestRows.save("aqap_object_properties", "attr_key", "bank_area_code", "attr_value", "0755",
                "object_name", "BANK_BUSINESS", "object_id", "6222001");

        MappingTable table = new MappingTable();
        table.setParentAcct("6222001");
        MappingTable.TableStruct usd = new MappingTable.TableStruct();
        usd.setAccNo("6222001-USD");
        usd.setCurrency("USD");
        usd.setReserve("6222009");
        table.setChildAccts(List.of(usd));
        MappingAcctRepository mapping = MappingAcctRepository.getInstance();
        mapping.save(table);
        mapping.save(table);
        assertEquals(1, mapping.loadByAcc("6222001").getChildAccts().size());

        BankAcntRepository repository = BankAcntRepository.getInstance();
        BankAcnt acnt = repository.findEnableByAccNo("6222001");
        assertEquals("C1", acnt.getCustomID());
        assertEquals("LOGIN_A", acnt.getBankLoginId());
        assertEquals("BV_A", acnt.getBankVersionId());
        assertEquals("CNY", acnt.getCurrency());
        assertEquals("Guangdong,Shenzhen", acnt.getBankAddress());
        assertEquals("Shenzhen", acnt.getCity());
        assertEquals("0755", acnt.getAreaCode());
        assertEquals("", acnt.getCnaps());
        assertEquals("6222009", acnt.getProxyByCurrency("usd").getPayaccount());
        assertNull(acnt.getProxyByCurrency("EUR"));
        assertNull(repository.findEnableByAccNo("0000000"));

        assertTrue(repository.isExsist("6222002", "C1"));
        assertEquals(2, repository.findByCustomIDAndBankLoginID("C1", "LOGIN_A").size());
        assertEquals("6222001", repository.findByCustomIDAndBankVersionIdAndHasReceipt("C1", "BV_A", true).get(0).getAccNo());
        assertEquals("6222009", repository.findByCustomIDAndBankVersionIdAndHasReconciliation("C1", "BV_A", true).get(0)
                .getProxyByCurrency("USD").getPayaccount());
        Page<BankAcnt> page = repository.findByCustomIDAndBankLoginIDAndEnable("C1", "LOGIN_A", "1", new Pageable(1, 1));
        assertEquals(1, page.getContent().size());
        assertEquals(2, page.getTotalElements());
        page = repository.findByCustomIDAndBankLoginIDAndAcntAndEnable("C1", "LOGIN_A", "002", "1", new Pageable(0, 10));
        assertEquals("6222002", page.getContent().get(0).getAccNo());
        assertEquals(1, page.getTotalElements());

        assertEquals(1, repository.countByCustomIDAndBankVersionIdAndHasReceipt("C1", "BV_A", true));
        assertEquals(2, repository.countAcnt());
        assertEquals(1, repository.countReceiptAcnt());
        DynamicObject counts = repository.countReceiptAcntByBankVersionID("BV_A");
        assertEquals(2, counts.getInt("acnt_count"));
        assertEquals(1, counts.getInt("rc_acnt_count"));

        assertEquals(1, mapping.delete("6222001"));
        assertTrue(mapping.loadByAcc("6222001").getChildAccts().isEmpty());
    }
}
