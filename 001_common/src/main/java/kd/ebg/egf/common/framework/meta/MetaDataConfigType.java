/*
 * Enumerates the categories of connection and business configuration. Each entry carries a
 * lowercase name key, a localized title, a group type of "ebg" or "receipt", a sort number and a
 * localized remark. The static lookups scan values() for a matching name and fall back to a
 * default when none matches, so callers can pass arbitrary stored names without checking the
 * result for null.
 */
package kd.ebg.egf.common.framework.meta;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Sort numbers do not follow declaration order. EXTRA_CONFIG has 54, so ordering by getSort puts
 * it after DEVICE_CONFIG (13), and PROXY_CONFIG (2) comes before BANKS_CONFIG (3).
 */
public enum MetaDataConfigType {
    // 基础连接配置
    BASE_CONFIG("base_config",
            new MultiLangEnumBridge(
                    "基础连接配置", "MetaDataConfigType_0", "ebg-egf-common"), "ebg", 1, ""),
    // 前置其他配置
    EXTRA_CONFIG("extra_config",
            new MultiLangEnumBridge(
                    "其他配置", "MetaDataConfigType_1", "ebg-egf-common"), "ebg", 54, ""),
    // 网银登录配置
    BANKS_CONFIG("banks_config",
            new MultiLangEnumBridge(
                    "网银登录配置", "MetaDataConfigType_2", "ebg-egf-common"), "ebg", 3,
            new MultiLangEnumBridge(
                    "网银登录配置的参数由银行提供。", "MetaDataConfigType_3", "ebg-egf-common")),

    // 前置机代理配置
    PROXY_CONFIG("proxy_config",
            new MultiLangEnumBridge(
                    "金蝶前置代理配置", "MetaDataConfigType_4", "ebg-egf-common"), "ebg", 2,
            new MultiLangEnumBridge(
                    "下载交易明细或使用代发等功能时需要使用到代理程序。由金蝶提供安装包，安装后需要启用对应银行的端口，并配置到下方的金蝶代理服务端口号内。", "MetaDataConfigType_5", "ebg-egf-common")),

    // 证书密钥配置
    PGP_CONFIG("pgp_config",
            new MultiLangEnumBridge(
                    "证书密钥配置", "MetaDataConfigType_6", "ebg-egf-common"), "ebg", 4, ""),

    // 专属前置机配置
    EXCLUSIVE_CONFIG("exclusive_config",
            new MultiLangEnumBridge(
                    "专属前置机配置", "MetaDataConfigType_7", "ebg-egf-common"), "ebg", 6, ""),
    // 银行回单获取方式配置
    RECEIPT_ACHIEVEWAY_CONFIG("receipt_achieveway_config",
            new MultiLangEnumBridge(
                    "回单获取方式配置", "MetaDataConfigType_8", "ebg-egf-common"), "receipt", 7, ""),
    // 回单业务配置
    RECEIPT_CONFIG("receipt_config",
            new MultiLangEnumBridge(
                    "回单业务配置", "MetaDataConfigType_9", "ebg-egf-common"), "receipt", 8, ""),

    // 银行SFTP配置
    SFTP_CONFIG("sftp_config",
            new MultiLangEnumBridge(
                    "银行SFTP配置", "MetaDataConfigType_10", "ebg-egf-common"), "ebg", 9, ""),
    // 对账单配置
    RECONCILIATION_CONFIG("reconciliation_config",
            new MultiLangEnumBridge(
                    "对账单配置", "MetaDataConfigType_11", "ebg-egf-common"), "receipt", 10, ""),
    // 电票连接配置
    NOTE_CONFIG("note_config",
            new MultiLangEnumBridge(
                    "电票连接配置", "MetaDataConfigType_12", "ebg-egf-common"), "ebg", 11, ""),
    // SFTP配置 跨境付款附件上传使用
    ATTACHMENT_SFTP_CONFIG("attachment_sftp_config",
            new MultiLangEnumBridge(
                    "SFTP配置", "MetaDataConfigType_13", "ebg-egf-common"), "ebg", 12,
            new MultiLangEnumBridge(
                    "跨境付款附件上传使用", "MetaDataConfigType_14", "ebg-egf-common")
    ),
    // 设备信息
    DEVICE_CONFIG("device_config",
            new MultiLangEnumBridge(
                    "服务设备信息", "MetaDataConfigType_15", "ebg-egf-common"), "ebg", 13, "");

    /**
     * Lowercase key that the static lookups match against, for example "sftp_config" for
     * SFTP_CONFIG.
     */
    private String name;
    /**
     * Group the entry belongs to; every entry here uses either "ebg" or "receipt".
     */
    private String type;
    private MultiLangEnumBridge desc;
    /**
     * Ordering number returned by getSort and getSortByName; the values are not contiguous.
     */
    private int sort;
    private MultiLangEnumBridge remark;

    /**
     * Used by entries whose remark is itself a localized resource, such as BANKS_CONFIG and
     * PROXY_CONFIG.
     */
    MetaDataConfigType(String name, MultiLangEnumBridge desc, String type, int sort, MultiLangEnumBridge remark) {
        this.name = name;
        this.desc = desc;
        this.type = type;
        this.sort = sort;
        this.remark = remark;
    }

    /**
     * Used by entries that pass a plain string remark; every such entry here passes an empty
     * string.
     */
    MetaDataConfigType(String name, MultiLangEnumBridge desc, String type, int sort, String remark) {
        this.name = name;
        this.desc = desc;
        this.type = type;
        this.sort = sort;
        // Wraps the plain text in a bridge so that getRemark can call loadKDString the same way
        // for both constructors.
        this.remark = new MultiLangEnumBridge(remark, "", null);
    }

    @SdkDeprecated
    public String getName() {
        return name;
    }

    /**
     * Resolves the localized title through loadKDString on each call.
     */
    public String getDesc() {
        return desc.loadKDString();
    }

    public String getType() {
        return type;
    }

    public int getSort() {
        return sort;
    }

    public String getRemark() {
        return remark.loadKDString();
    }

    /**
     * Matches case-insensitively. An unknown or null name yields 999, which is larger than every
     * listed sort, so unmatched names sort last. Example: "Base_Config" matches BASE_CONFIG and
     * returns 1.
     */
    public static int getSortByName(String name) {
        for (MetaDataConfigType configType : MetaDataConfigType.values()) {
            if (configType.getName().equalsIgnoreCase(name)) {
                return configType.getSort();
            }
        }
        return 999;
    }

    /**
     * Matches case-insensitively and returns the localized title, or an empty string when nothing
     * matches.
     */
    public static String getDescByName(String name) {
        for (MetaDataConfigType type : MetaDataConfigType.values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type.getDesc();
            }
        }
        return "";
    }

    /**
     * Matches case-insensitively and returns "ebg" or "receipt", or an empty string when nothing
     * matches.
     */
    public static String getTypeByName(String name) {
        for (MetaDataConfigType type : MetaDataConfigType.values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type.getType();
            }
        }
        return "";
    }

    /**
     * Unlike the other lookups this compares with equals, so case must match exactly:
     * "banks_config" returns the bank-provided remark while "BANKS_CONFIG" returns an empty
     * string.
     */
    public static String getRemarkByName(String name) {
        for (MetaDataConfigType type : MetaDataConfigType.values()) {
            if (type.getName().equals(name)) {
                return type.getRemark();
            }
        }
        return "";
    }
}
