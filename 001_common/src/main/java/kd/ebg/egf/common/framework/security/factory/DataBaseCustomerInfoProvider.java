/*
 * Builds a CustomerInfo holding a tenant's public key, expiry, common name and organizational unit
 * from the first TenantAuth record the repository returns. For IDs that isJDY accepts, all records
 * are loaded and the first one is used whatever customer it belongs to. Other IDs are looked up by
 * custom ID. The two public methods differ only on an empty result: getCustomerInfoByID throws,
 * while getCustomerInfoByCustomID returns an unfilled CustomerInfo.
 */
package kd.ebg.egf.common.framework.security.factory;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBSecurityException;
import kd.ebg.egf.common.framework.security.api.ICustomerInfoProvider;
import kd.ebg.egf.common.framework.service.tenant.TenantService;
import kd.ebg.egf.common.model.tenant.CustomerInfo;
import kd.ebg.egf.common.model.tenant.TenantAuth;
import kd.ebg.egf.common.repository.tenant.TenantAuthRepository;

/**
 * 根据租户号获取银企业租户的鉴权信息
 */
public class DataBaseCustomerInfoProvider implements ICustomerInfoProvider {
    /**
     * Throws EBSecurityException with a localized message when no record is found, so a returned
     * object always has its fields set.
     */
    @Override
    public CustomerInfo getCustomerInfoByID(String customerID) {
        CustomerInfo info = new CustomerInfo();
        TenantAuthRepository authRepository = TenantAuthRepository.getInstance();
        List<TenantAuth> tenantAuths = null;
        if (isJDY(customerID)) {
            tenantAuths = authRepository.findAll();
        } else {
            tenantAuths = authRepository.findByCustomID(customerID);
        }
        if (tenantAuths.size() > 0) {
            TenantAuth tenantAuth = tenantAuths.get(0);
            info.setCustomerID(customerID);
            // The public key is stored as Base64 text and decoded to raw bytes here.
            info.setPublicKey(org.bouncycastle.util.encoders.Base64.decode(tenantAuth.getPublicKey()));
            info.setExpireDate(tenantAuth.getExpireTime());
            info.setCommonName(tenantAuth.getCommonName());
            info.setOrganizationalUnit(tenantAuth.getOrganization());
        } else {
            throw new EBSecurityException(ResManager.loadKDString(
                    "银企云客户认证信息（CA证书）不存在",
                    "DataBaseCustomerInfoProvider_1",
                    "ebg-egf-common"

            ));
        }
        return info;
    }

    /**
     * Same lookup as getCustomerInfoByID, but an empty result returns a CustomerInfo with no
     * fields set instead of throwing.
     */
    public CustomerInfo getCustomerInfoByCustomID(String customerID) {
        CustomerInfo info = new CustomerInfo();
        TenantAuthRepository authRepository = TenantAuthRepository.getInstance();
        List<TenantAuth> tenantAuths;
        if (isJDY(customerID)) {
            tenantAuths = authRepository.findAll();
        } else {
            tenantAuths = authRepository.findByCustomID(customerID);
        }
        if (tenantAuths.size() > 0) {
            TenantAuth tenantAuth = tenantAuths.get(0);
            info.setCustomerID(customerID);
            info.setPublicKey(org.bouncycastle.util.encoders.Base64.decode(tenantAuth.getPublicKey()));
            info.setExpireDate(tenantAuth.getExpireTime());
            info.setCommonName(tenantAuth.getCommonName());
            info.setOrganizationalUnit(tenantAuth.getOrganization());
        }
        return info;
    }

    /**
     * True when TenantService classifies the ID; otherwise true when the ID starts with "JDY",
     * "YKJ" or "PRO", and this prefix check is case-sensitive.
     */
    private static boolean isJDY(String customerID) {
        TenantService tenantService = TenantService.getInstance();
        if (tenantService.isJDY(customerID)) {
            return true;
        } else {
            return customerID.startsWith("JDY") || customerID.startsWith("YKJ") || customerID.startsWith("PRO");
        }
    }

}
