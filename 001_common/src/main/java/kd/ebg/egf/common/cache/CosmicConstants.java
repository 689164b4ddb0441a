package kd.ebg.egf.common.cache;

/**
 * Config types (the config_type of aqap_bank_login_config) of the per-business bank-login configs.
 */
public final class CosmicConstants {
    public static final String BANK_LOGIN_REL_CONFIG_TYPE_PAY = "aqap_bank_login_rel_pay";
    public static final String BANK_LOGIN_REL_CONFIG_TYPE_BALANCE = "aqap_bank_login_rel_balance";
    public static final String BANK_LOGIN_REL_CONFIG_TYPE_DETAIL = "aqap_bank_login_rel_detail";
    public static final String BANK_LOGIN_REL_CONFIG_TYPE_CREDIT = "aqap_bank_login_rel_credit";

    private CosmicConstants() {
    }
}
