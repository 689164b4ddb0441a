package kd.ebg.egf.common.framework.biz;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.model.detail.DetailInfoOnReceipt;

/**
 * 根据回单，获取明细的能力
 *
 * 部分回单表头信息里面就包含了明细信息，那么各个银行可以实现该接口获取明细。
 *
 */
public interface IFetchDetail {

    /**
     * 通过回单，获取明细
     *
     * @param begindate 开始日期
     * @param endDate   结束日期
     * @param accNo       账号
     * @param bankCode    银行编码
     * @param bankVersionID 版本号
     */
    List<DetailInfoOnReceipt> queryDetailFromReceipt(String bankVersionID, String accNo,
                                                     String bankCode,
                                                     LocalDate begindate,
                                                     String endDate);
}
