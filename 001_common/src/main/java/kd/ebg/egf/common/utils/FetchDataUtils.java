/*
 * Gives common code access to receipt-based transaction detail queries without a compile-time
 * dependency on the business module. The implementation class is loaded by name through reflection
 * on first use and cached in a static field, and queryDetailFromReceipt delegates to it.
 */
package kd.ebg.egf.common.utils;

import java.lang.reflect.Constructor;
import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.biz.IFetchDetail;
import kd.ebg.egf.common.model.detail.DetailInfoOnReceipt;

/**
 * 通过业务来获取数据。
 */
public class FetchDataUtils {

    private static IFetchDetail iFetchDetail = null;

    /**
     * A failed load leaves the field null, so the next call tries again. The cause is wrapped in
     * EBServiceException.
     */
    private static void init() {
        if (iFetchDetail == null) {
            try {
                Class<?> clazz = Class.forName("kd.ebg.aqap.business.detail.DetailQueryImpl");
                Constructor<?> constructor = clazz.getConstructor();
                iFetchDetail = (IFetchDetail) constructor.newInstance();
            } catch (Throwable e) {
                throw new EBServiceException("iFetchDetail error", e);
            }
        }
    }


    /**
     * 查询交易明细
     *
     * @param bankVersion 版本号
     * @param bankLogin   银行登录
     * @param accNo       账号
     * @param transDate   交易日期
     * @param bankCurrency 币种
     */
    public static List<DetailInfoOnReceipt> queryDetailFromReceipt(String bankVersion, String bankLogin, String accNo, LocalDate transDate, String bankCurrency) {
        init();
        return iFetchDetail.queryDetailFromReceipt(bankVersion, bankLogin, accNo, transDate, bankCurrency);
    }


}
