/*
 * Tests how EBContext.initParameter turns stored login rows into the parameters of the current
 * context. Each test saves rows through TestRows, builds and installs a context with start, and
 * only then calls initParameter, so every row must exist before that call; the AfterEach hook
 * clears the context between tests. The first test covers a pay request moved from a master login
 * to its pay login, decrypted password values, proxy settings and account properties. The second
 * covers a login with no such link, whose plain password is read as is and rewritten encrypted in
 * the store.
 */
package kd.ebg.egf.common.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.cache.CosmicConstants;
import kd.ebg.egf.common.framework.conf.ParameterImpl;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.model.bank.BankAcnt;

class EBContextTest {

    /**
     * Saves one login config row under bank version BV; configType marks relation rows such as the
     * pay master link, and inputType "password" marks values kept encrypted in the store.
     */
    private static void config(String login, String custom, String id, String value, String inputType, String configType) {
        TestRows.save("aqap_bank_login_config", "number", login, "custom_id", custom, "bank_version_id", "BV",
                "bank_config_id", id, "bank_config_value", value, "input_type", inputType, "config_type", configType);
    }

    /**
     * Builds a context under version BV and installs it as the current one; initParameter reads
     * the installed context, so this must come first.
     */
    private static EBContext start(String custom, String login, String bizName) {
        EBContext context = EBContext.builder().customID(custom).bankVersionID("BV").bankLoginID(login).bizName(bizName).build();
        EBContext.setContext(context);
        return context;
    }

    @AfterEach
    void end() {
        // Clears the installed context so the next test's start does not see this test's login or
        // parameters.
        EBContext.destroy();
    }

    @Test
    void loadsRoutedLoginParametersProxyAndAccountProperties() {
        RequestContext requestContext = new RequestContext();
        requestContext.setTenantId("T1");
        RequestContext.set(requestContext);
        // Key version 1: the pwd row below is saved already encrypted with it, so initParameter
        // must hand back the decrypted s3cret.
        AESCipherSecurity security = TestRows.cipherKey(1, "ctx-key");
        String pay = CosmicConstants.BANK_LOGIN_REL_CONFIG_TYPE_PAY;
        // A pay-type row on BL_PAY naming BL_MAIN as master: a pay request started on BL_MAIN is
        // moved to BL_PAY, whose user u1 then wins over BL_MAIN's user main.
        config("BL_PAY", "C1", "master_number", "BL_MAIN", "text", pay);
        config("BL_PAY", "C1", "exclusive", "true", "text", pay);
        config("BL_PAY", "C1", "pwd", security.encrypt("s3cret"), "password", "");
        config("BL_PAY", "C1", "user", "u1", "text", "");
        config("BL_MAIN", "C1", "user", "main", "text", "");
        TestRows.save("aqap_bank_login_proxy", "custom_id", "C1", "ip", "127.0.0.1", "port", "9000");
        TestRows.save("aqap_proxy_bank_login", "custom_id", "C1", "bank_login_id", "bl_pay");
        // Property bank_cnap of account 6222 shows up as bank parameter accno_bank_cnap once the
        // context holds that account number.
        TestRows.save("aqap_object_properties", "object_name", "BANK_BUSINESS", "object_id", "6222", "attr_key", "bank_cnap", "attr_value", "102");

        EBContext context = start("C1", "BL_MAIN", "queryPay");
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("6222");
        context.setBankAcnt(acnt);
        // The account is set before initParameter, which reads it to load the account properties.
        EBContext.initParameter();

        assertEquals("BL_PAY", EBContext.getContext().getBankLoginID());
        assertEquals("s3cret", RequestContextUtils.getBankParameterValue("pwd"));
        assertEquals("u1", RequestContextUtils.getBankParameterValue("user"));
        assertEquals("102", ((ParameterImpl) RequestContextUtils.getParameter()).getBankParameter("accno_bank_cnap"));
        // With the C1 proxy rows saved, the context reports proxy type 2 and the stored proxy IP.
        assertEquals(2, context.getProxyType());
        assertEquals("127.0.0.1", context.getProxyConfig().getIp());
        // No charset row is stored: the context falls back to UTF-8 while
        // RequestContextUtils.getCharset returns an empty string.
        assertEquals("UTF-8", context.getCharsetName());
        assertEquals("", RequestContextUtils.getCharset());
        assertEquals("C1", RequestContextUtils.getCustomId());
    }

    @Test
    void unroutedLoginKeepsPlainValuesEncryptsThemInTheStoreAndUsesItsCharset() {
        AESCipherSecurity security = TestRows.cipherKey(1, "ctx-key");
        // The password is stored in plain text here; reading it must still give "plain", and the
        // store is rewritten encrypted.
        config("BL_2", "C2", "pwd", "plain", "password", "");
        config("BL_2", "C2", "charset", "GBK", "text", "");

        EBContext context = start("C2", "BL_2", "balance");
        EBContext.initParameter();

        assertEquals("BL_2", context.getBankLoginID());
        assertEquals("plain", RequestContextUtils.getBankParameterValue("pwd"));
        assertEquals("GBK", context.getCharsetName());
        // No proxy rows exist for C2, so the proxy type stays null.
        assertNull(context.getProxyType());
        String stored = BusinessDataServiceHelper.load("aqap_bank_login_config", "bank_config_value",
                kd.bos.orm.query.QFilter.of("number=? and bank_config_id=?", "BL_2", "pwd").toArray())[0].getString("bank_config_value");
        // The rewritten value ends with "|1", the version of the key set at the start of this
        // test.
        assertTrue(stored.endsWith("|1"));
        assertEquals("plain", security.decrypt(stored));
    }
}
