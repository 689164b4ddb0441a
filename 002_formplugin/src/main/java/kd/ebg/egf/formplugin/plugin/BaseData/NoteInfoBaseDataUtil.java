/*
 * Builds two static lookup tables once, when the class initializes. Each table is keyed by a note
 * field label loaded through ResManager from the ebg-egf-common resources, and each value is the
 * matching field name. The request table holds twenty labels, and the response table holds four of
 * them. The response labels are loaded with the same resource ids as their request entries, so a
 * label resolves to the same field name in both tables. The two getters hand out these tables.
 */
package kd.ebg.egf.formplugin.plugin.BaseData;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * Maps localized note field labels to their field names.
 */
public class NoteInfoBaseDataUtil {
    /**
     * Maps request labels to field names. Each label keys one entry, so if two labels ever
     * localize to the same text, the later put replaces the earlier one.
     */
    private static Map<String, String> noteInfoBaseDataRequest = new HashMap<>();
    /**
     * Response subset: every key here is also a key of the request map.
     */
    private static Map<String, String> noteInfoBaseDataResponse = new HashMap<>();

    static {
        noteInfoBaseDataRequest.put(ResManager.loadKDString("票据号码","NoteInfoBaseDataUtil_0","ebg-egf-common",new Object[0]), "noteNo");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("票据金额","NoteInfoBaseDataUtil_1","ebg-egf-common",new Object[0]), "amount");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("票据类型","NoteInfoBaseDataUtil_2","ebg-egf-common",new Object[0]), "draftType");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("出票日期","NoteInfoBaseDataUtil_3","ebg-egf-common",new Object[0]), "issueDate");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("到期日","NoteInfoBaseDataUtil_4","ebg-egf-common",new Object[0]), "dueDate");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("贴现实际金额","NoteInfoBaseDataUtil_5","ebg-egf-common",new Object[0]), "discountAmount");
        // The label text itself spells out the payer codes 1, 2 and 3 that go with payRateType.
        noteInfoBaseDataRequest.put(ResManager.loadKDString("付息类型 1卖方付息2买方付息3协议付息","NoteInfoBaseDataUtil_6","ebg-egf-common",new Object[0]), "payRateType");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("贴现买方付息百分比(单位：%)","NoteInfoBaseDataUtil_7","ebg-egf-common",new Object[0]), "increaseRate");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("子票区间开始序号","NoteInfoBaseDataUtil_8","ebg-egf-common",new Object[0]), "startNo");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("子票区间结束序号","NoteInfoBaseDataUtil_9","ebg-egf-common",new Object[0]), "endNo");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("利息调整天数","NoteInfoBaseDataUtil_10","ebg-egf-common",new Object[0]), "intDaysAdjust");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("计息天数","NoteInfoBaseDataUtil_11","ebg-egf-common",new Object[0]), "intDays");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("应收利息","NoteInfoBaseDataUtil_12","ebg-egf-common",new Object[0]), "recInt");

        noteInfoBaseDataRequest.put(ResManager.loadKDString("子票区间","NoteInfoBaseDataUtil_13","ebg-egf-common",new Object[0]), "subRange");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("批次总数量","NoteInfoBaseDataUtil_14","ebg-egf-common",new Object[0]), "totalCount");

        // Rates come in pairs: the percent-unit label maps to discountRate and the non-percent
        // label to discountRatePer. The buyer interest share splits the same way into increaseRate
        // and increaseRatePer.
        noteInfoBaseDataRequest.put(ResManager.loadKDString("贴现利率(单位：%)","NoteInfoBaseDataUtil_15","ebg-egf-common",new Object[0]), "discountRate");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("大额支付行号","NoteInfoBaseDataUtil_16","ebg-egf-common",new Object[0]), "payeeCnapsCode");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("贴现利率(单位：非%)","NoteInfoBaseDataUtil_17","ebg-egf-common",new Object[0]), "discountRatePer");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("贴现买方付息百分比(单位：非%)","NoteInfoBaseDataUtil_18","ebg-egf-common",new Object[0]), "increaseRatePer");
        noteInfoBaseDataRequest.put(ResManager.loadKDString("申请账号","NoteInfoBaseDataUtil_19","ebg-egf-common",new Object[0]), "accno");


        // Reuses the request resource ids 5, 10, 11 and 12, so these keys equal the matching
        // request keys in whatever language the labels load in.
        noteInfoBaseDataResponse.put(ResManager.loadKDString("贴现实际金额","NoteInfoBaseDataUtil_5","ebg-egf-common",new Object[0]), "discountAmount");
        noteInfoBaseDataResponse.put(ResManager.loadKDString("利息调整天数","NoteInfoBaseDataUtil_10","ebg-egf-common",new Object[0]), "intDaysAdjust");
        noteInfoBaseDataResponse.put(ResManager.loadKDString("计息天数","NoteInfoBaseDataUtil_11","ebg-egf-common",new Object[0]), "intDays");
        noteInfoBaseDataResponse.put(ResManager.loadKDString("应收利息","NoteInfoBaseDataUtil_12","ebg-egf-common",new Object[0]), "recInt");
    }

    /**
     * Returns the shared static map itself rather than a copy, so a change made by one caller is
     * seen by every later caller.
     */
    public static Map<String, String> getInfoBaseDataRequest() {
        return noteInfoBaseDataRequest;
    }

    /**
     * Same sharing as the request getter: the live response map is returned.
     */
    public static Map<String, String> getInfoBaseDataResponse() {
        return noteInfoBaseDataResponse;
    }
}
