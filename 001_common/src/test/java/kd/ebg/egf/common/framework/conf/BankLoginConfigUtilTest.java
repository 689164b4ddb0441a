/*
 * Builds login config records from descriptors, checks the input type each builder picks and the
 * MetaDataConfigType lookups, then runs rows through BankLoginConfigRepository: save, find by the
 * four-part key, move to another customer, delete one config, and delete by login and type. The
 * steps share rows, so their order matters: each lookup expects the customer ID the step before
 * left behind.
 */
package kd.ebg.egf.common.framework.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

class BankLoginConfigUtilTest {

    @Test
    void keepsLoginConfigRecordsBuiltFromDescriptors() {
        BankLoginConfig ip = BankLoginConfigUtil.getBankLoginConfig(BankLoginConfigUtil.IP, "IP", "desc",
                "127.0.0.1", false, false);
        // A descriptor with an option list gives a select input; the plain value above gives text.
        BankLoginConfig charset = BankLoginConfigUtil.getBankLoginConfig(BankLoginConfigUtil.CHARSET, "charset",
                "desc", List.of("UTF-8", "GBK"), "GBK", false, true, true);
        assertEquals(ConfigInputType.TEXT.getInputType(), ip.getInputType());
        assertEquals(ConfigInputType.SELECT.getInputType(), charset.getInputType());
        // The three-argument getBankConfig gives a password input, the boolean form an upload
        // input.
        assertEquals("password", BankLoginConfigUtil.getBankConfig("key", "Key", "v").getInputType());
        assertEquals("upload", BankLoginConfigUtil.getBankConfig("cert", "Cert", true).getInputType());
        // PROXY_CONFIG sorts at 2, receipt_config maps to type receipt, and an unknown name sorts
        // at 999.
        assertEquals(2, MetaDataConfigType.getSortByName("PROXY_CONFIG"));
        assertEquals("receipt", MetaDataConfigType.getTypeByName("receipt_config"));
        assertEquals(999, MetaDataConfigType.getSortByName("no_config"));

        BankLoginConfigRepository repository = BankLoginConfigRepository.getInstance();
        String type = MetaDataConfigType.BASE_CONFIG.getName();
        // another customer's row under the same login, version and config ID
        repository.save(BankLoginConfigUtil.CHARSET, "charset", true, true, "LOGIN_B", "BV_B", "UTF-8", "C9", type, "select");
        // C2's rows copy each record's fields, so the lookup below must tell C2's charset GBK from
        // C9's UTF-8 by customer ID alone.
        for (BankLoginConfig config : List.of(ip, charset)) {
            repository.save(config.getKey().getBankConfigId(), config.getBankConfigName(), config.getNullable(),
                    config.getReadOnly(), "LOGIN_B", "BV_B", config.getBankConfigValue(), "C2", type, config.getInputType());
        }
        BankLoginConfigKey key = new BankLoginConfigKey();
        key.setBankVersionId("BV_B");
        key.setBankLoginId("LOGIN_B");
        key.setBankConfigId(BankLoginConfigUtil.CHARSET);
        key.setCustomID("C2");
        BankLoginConfig found = repository.findById(key);
        // GBK and select prove C2's row was found, not C9's.
        assertEquals("GBK", found.getBankConfigValue());
        assertEquals("select", found.getInputType());
        assertEquals(true, found.getNullable());

        // update moves C2's two rows to C3 and leaves C9's row alone, so the count under C3 is 2.
        repository.update("C2", "C3");
        assertEquals(2, repository.findByBankLoginIDAndCustomID("LOGIN_B", "C3").size());
        assertEquals("127.0.0.1", repository.findByBankLoginIDAndCustomIDAndBankConfigID("LOGIN_B", "C3", "ip")
                .getString("bank_config_value"));
        // The returned 1 is the number of rows deleted.
        assertEquals(1, repository.deleteByBankLoginIDAndCustomIDAndBankConfigID("LOGIN_B", "C3", "charset"));
        key.setCustomID("C3");
        assertNull(repository.findById(key));
        // Deleting by login and base type clears what is left under LOGIN_B for C3.
        repository.delete("LOGIN_B", type);
        assertEquals(0, repository.findByBankLoginIDAndCustomID("LOGIN_B", "C3").size());
    }
}
