package kd.ebg.egf.common.model.bank;

import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 项目的配置参数元素：与银行登录配置同一类型。
 */
public class BankConfig extends BankLoginConfig {
}
