/*
 * Turns internal codes into localized display text through ResManager.loadKDString, where the
 * Chinese literal is the default text and the MultiLang_N key with project ebg-egf-common selects
 * a translation. getStateString maps processing state names to one message each. getAccountType
 * maps account-type codes to text, and getMlAccountType returns the same text with its key and
 * project wrapped in a MultiLangEnumBridge so it can be resolved again later. Unknown codes give
 * an empty string or null rather than an exception.
 */
package kd.ebg.egf.common.framework.lang;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;

public class MultiLang {

    /**
     * Matching is exact and case-sensitive, so "success" falls to the default and yields an empty
     * string; a null state throws NullPointerException, because a switch on a String dereferences
     * it.
     */
    public static String getStateString(String state) {
        switch (state) {
            case "INITIAL":
                return getInitial();
            case "SEND_FAIL_TO_RESEND":
                return getSendFailToResend();
            case "KNOWN_BANK_ERROR_TO_RESEND":
                return getKnownErrorToResend();
            case "MANUAL_CTRL_RESEND":
                return getManualResend();
            case "PACKAGED":
                return getPackage();
            case "SUBMITTING":
                return getSubmitting();
            case "SUBMITED":
                return getSubmited();
            case "UNKNOWN":
                return getUnknown();
            case "SUCCESS":
                return getSuccess();
            case "FAIL":
                return getFail();
            case "ERROR":
                return getError();
            case "DETAIL_BIZ_NO_INVALIDATED":
                return getDetailBizNoInvalid();
            default:
                return "";
        }
    }

    /**
     * Each getter resolves its text on every call rather than holding it in a field, so the result
     * follows the language in effect at call time.
     */
    public static String getInitial() {
        return ResManager.loadKDString("尚未处理，还未打包", "MultiLang_0", "ebg-egf-common");
    }

    public static String getSendFailToResend() {
        return ResManager.loadKDString("发送失败，需要重发。", "MultiLang_1", "ebg-egf-common");
    }

    public static String getKnownErrorToResend() {
        return ResManager.loadKDString("已知的银行处理出错的情况，需要重发", "MultiLang_2", "ebg-egf-common");
    }

    /**
     * Uses the same MultiLang_2 key and default text as getKnownErrorToResend, so
     * MANUAL_CTRL_RESEND and KNOWN_BANK_ERROR_TO_RESEND display identically.
     */
    public static String getManualResend() {
        return ResManager.loadKDString("已知的银行处理出错的情况，需要重发", "MultiLang_2", "ebg-egf-common");
    }

    public static String getPackage() {
        return ResManager.loadKDString("打包处理中", "MultiLang_3", "ebg-egf-common");
    }

    public static String getSubmitting() {
        return ResManager.loadKDString("正在提交银行", "MultiLang_4", "ebg-egf-common");
    }

    public static String getSubmited() {
        return ResManager.loadKDString("银行处理中", "MultiLang_5", "ebg-egf-common");
    }

    public static String getUnknown() {
        return ResManager.loadKDString("交易未确认", "MultiLang_6", "ebg-egf-common");
    }

    public static String getSuccess() {
        return ResManager.loadKDString("交易成功", "MultiLang_7", "ebg-egf-common");
    }

    public static String getFail() {
        return ResManager.loadKDString("交易失败", "MultiLang_8", "ebg-egf-common");
    }

    public static String getError() {
        return ResManager.loadKDString("程序出错了", "MultiLang_9", "ebg-egf-common");
    }

    public static String getDetailBizNoInvalid() {
        return ResManager.loadKDString("明细业务编号重复", "MultiLang_10", "ebg-egf-common");
    }

    /**
     * When StringUtils.isEmpty reports msg as empty, only the fixed prefix is returned. Otherwise
     * the prefix and msg are joined by a full-width colon, e.g. msg "timeout" gives the prefix
     * followed by "：timeout".
     */
    public static String getExceptionTip(String msg) {
        String tip = ResManager.loadKDString("银企云框架捕获到异常。", "MultiLang_11", "ebg-egf-common");
        if (StringUtils.isEmpty(msg)) {
            return tip;
        }
        return String.format("%1$s：%2$s", tip, msg);
    }

    /**
     * The spellings cash_pool and cashpool share key MultiLang_16, and multilevel and mutilevel
     * share MultiLang_19, so either code gives the same text. Unknown codes give an empty string,
     * and a null item throws NullPointerException.
     */
    public static String getAccountType(String item) {
        switch (item) {
            case "normal":
                return ResManager.loadKDString("普通类", "MultiLang_12", "ebg-egf-common");
            case "caizi":
                return ResManager.loadKDString("财资类", "MultiLang_13", "ebg-egf-common");
            case "vcp":
                return ResManager.loadKDString("虚拟现金池", "MultiLang_14", "ebg-egf-common");
            case "fixed":
                return ResManager.loadKDString("定期户", "MultiLang_15", "ebg-egf-common");
            case "cash_pool":
                return ResManager.loadKDString("实体现金池", "MultiLang_16", "ebg-egf-common");
            case "cashpool":
                return ResManager.loadKDString("实体现金池", "MultiLang_16", "ebg-egf-common");
            case "notice":
                return ResManager.loadKDString("通知存款户", "MultiLang_17", "ebg-egf-common");
            case "vitual":
                return ResManager.loadKDString("虚拟户", "MultiLang_18", "ebg-egf-common");
            case "multilevel":
                return ResManager.loadKDString("多级现金池账户", "MultiLang_19", "ebg-egf-common");
            case "mutilevel":
                return ResManager.loadKDString("多级现金池账户", "MultiLang_19", "ebg-egf-common");
            default:
                return "";
        }
    }

    /**
     * Follows getAccountType case for case, but wraps the loaded text as the description together
     * with its key and project. An unknown code returns null instead of an empty string, so
     * callers must check for null before use.
     */
    public static MultiLangEnumBridge getMlAccountType(String item) {
        switch (item) {
            case "normal":
                return new MultiLangEnumBridge(ResManager.loadKDString("普通类", "MultiLang_12", "ebg-egf-common"), "MultiLang_12", "ebg-egf-common");
            case "caizi":
                return new MultiLangEnumBridge(ResManager.loadKDString("财资类", "MultiLang_13", "ebg-egf-common"), "MultiLang_13", "ebg-egf-common");
            case "vcp":
                return new MultiLangEnumBridge(ResManager.loadKDString("虚拟现金池", "MultiLang_14", "ebg-egf-common"), "MultiLang_14", "ebg-egf-common");
            case "fixed":
                return new MultiLangEnumBridge(ResManager.loadKDString("定期户", "MultiLang_15", "ebg-egf-common"), "MultiLang_15", "ebg-egf-common");
            case "cash_pool":
                return new MultiLangEnumBridge(ResManager.loadKDString("实体现金池", "MultiLang_16", "ebg-egf-common"), "MultiLang_16", "ebg-egf-common");
            case "cashpool":
                return new MultiLangEnumBridge(ResManager.loadKDString("实体现金池", "MultiLang_16", "ebg-egf-common"), "MultiLang_16", "ebg-egf-common");
            case "notice":
                return new MultiLangEnumBridge(ResManager.loadKDString("通知存款户", "MultiLang_17", "ebg-egf-common"), "MultiLang_17", "ebg-egf-common");
            case "vitual":
                return new MultiLangEnumBridge(ResManager.loadKDString("虚拟户", "MultiLang_18", "ebg-egf-common"), "MultiLang_18", "ebg-egf-common");
            case "multilevel":
                return new MultiLangEnumBridge(ResManager.loadKDString("多级现金池账户", "MultiLang_19", "ebg-egf-common"), "MultiLang_19", "ebg-egf-common");
            case "mutilevel":
                return new MultiLangEnumBridge(ResManager.loadKDString("多级现金池账户", "MultiLang_19", "ebg-egf-common"), "MultiLang_19", "ebg-egf-common");
            default:
                return null;
        }
    }
}
