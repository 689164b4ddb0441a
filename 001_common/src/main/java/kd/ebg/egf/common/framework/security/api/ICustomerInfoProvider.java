/*
 * Supplies one customer's authentication information, looked up by customer ID.
 */
package kd.ebg.egf.common.framework.security.api;

import kd.ebg.egf.common.model.tenant.CustomerInfo;

/**
 * 按客户号提供其认证信息。
 */
public interface ICustomerInfoProvider {

    CustomerInfo getCustomerInfoByID(String customerID);
}
