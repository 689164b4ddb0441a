/*
 * Holds shared constants for configuration options: the raw values stored in settings (such as
 * sftp, bank_login, true/false and on/off) and, beside them, MultiLangEnumBridge labels or static
 * getters that give the localized display text. Each display text is looked up through ResManager
 * with a resource key in the PropertiesOptions_N series and the ebg-egf-common project. This keeps
 * a stored value and its shown label separate, and the label follows the current language.
 */
package kd.ebg.egf.common.constant;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 配置信息的选项
 */

@SdkDeprecated
public interface PropertiesOptions {

    /**
     * #远程SFTP获取
     */
    String REMOTE_SFTP_ACHIEVE = "sftp";
    /**
     *
     * #远程SFTP获取
     */

    static String getRemoteSftpAchieve(){
      // Returns the localized label for REMOTE_SFTP_ACHIEVE. It uses resource key
      // PropertiesOptions_0, the same key as REMOTE_SFTP_ACHIEVE_NAME, so both give the same text
      // in a given language.
      return ResManager.loadKDString("远程SFTP获取","PropertiesOptions_0","ebg-egf-common",new Object[0]);
    }
    /**
     * 回单类型
     */
    String RECEIPT_FORMAT = "RECEIPT_FORMAT";
    /**
     * 回单类型FILE
     */
    String FILE = "FILE";
    /**
     * 回单类型XML
     */
    String XML = "XML";
    /**
     * #远程SFTP获取#前置机代理获取
     */
    MultiLangEnumBridge REMOTE_SFTP_ACHIEVE_NAME = new MultiLangEnumBridge("远程SFTP获取", "PropertiesOptions_0",  "ebg-egf-common");
	/**
	 * #远程SFTP获取#前置机代理获取
	 */
	MultiLangEnumBridge FRONT_PROXY_NAME = new MultiLangEnumBridge("前置机代理获取", "PropertiesOptions_1",  "ebg-egf-common");
	/**
	 * #前置机代理获取
	 */
	static String getFrontProxy(){
		// Label for FRONT_PROXY: the stored value is bank_login, while the displayed text comes
		// from key PropertiesOptions_1, the same key FRONT_PROXY_NAME uses.
		return ResManager.loadKDString("前置机代理获取","PropertiesOptions_1","ebg-egf-common",new Object[0]);
	}

	/**
	 * 银行登录#前置机代理获取
	 */
	String FRONT_PROXY = "bank_login";
    /**
     * 手机短信
     */
    String MOBILE = "mobile";
    /**
     * 邮箱
     */
    String EMAIL = "email";

    /**
     * #手机短信#邮箱
     */
    MultiLangEnumBridge MOBILE_DESC = new MultiLangEnumBridge("手机短信", "PropertiesOptions_2",  "ebg-egf-common");
    /**
     * #手机短信#邮箱
     */
    MultiLangEnumBridge EMAIL_DESC = new MultiLangEnumBridge("邮箱", "PropertiesOptions_3",  "ebg-egf-common");

	/**
	 * 是
	 */
	MultiLangEnumBridge YES_NAME = new MultiLangEnumBridge("是", "PropertiesOptions_4",  "ebg-egf-common");
	/**
	 * 否
	 */
	MultiLangEnumBridge NO_NAME = new MultiLangEnumBridge("否", "PropertiesOptions_5",  "ebg-egf-common");

	/**
	 * 是
	 */
	static String getYes(){
		// Uses the same key as YES_NAME, so the plain string and the bridge resolve to one
		// translation; the value actually saved for this choice is YES.
		return ResManager.loadKDString("是","PropertiesOptions_4","ebg-egf-common",new Object[0]);
	}
	/**
	 * 否
	 */
	static String getNo(){
		return ResManager.loadKDString("否","PropertiesOptions_5","ebg-egf-common",new Object[0]);
	}

	/**
	 * Yes/no options are stored as the strings true and false, not as booleans, so comparisons
	 * against saved settings must use these exact lowercase strings.
	 */
	String YES = "true",
			NO = "false";

	/**
	 * 关闭
	 */
	MultiLangEnumBridge OFF_NAME = new MultiLangEnumBridge("关闭", "PropertiesOptions_6",  "ebg-egf-common");
	/**
	 * 开启
	 */
	MultiLangEnumBridge ON_NAME = new MultiLangEnumBridge("开启", "PropertiesOptions_7",  "ebg-egf-common");
	/**
	 * Switch options are saved as off and on, while OFF_NAME and ON_NAME supply their display
	 * labels.
	 */
	String OFF = "off",
			ON = "on";

    /**
     * Business names that identify receipt, receipt query, reconciliation and balance check
     * requests. BALANCE_RECONCILIATION_QUERY below holds the same string as
     * BALANCE_RECONCILIATION_QUERY_BIZ_NAME.
     */
    String RECEIPT_BIZ_NAME = "receipt",
            RECEIPT_QUERY_BIZ_NAME = "queryReceipt",
            RECONCILIATION_BIZ_NAME = "reconciliation",
	        BALANCE_RECONCILIATION_QUERY_BIZ_NAME="balanceReconciliationQuery",
	        BALANCE_RECONCILIATION_BIZ_NAME="balanceReconciliation";

	/**
	 * 苍穹文件服务
	 */
	MultiLangEnumBridge UPLOAD_WAY_CANGQIONG = new MultiLangEnumBridge("苍穹文件服务", "PropertiesOptions_8",  "ebg-egf-common");
	/**
	 * 金蝶云盘
	 */
	MultiLangEnumBridge UPLOAD_WAY_KINGDEE_CLOUD = new MultiLangEnumBridge("金蝶云盘", "PropertiesOptions_9",  "ebg-egf-common");

	/**
	 * 苍穹文件服务
	 */
	static String getUploadWayCangqiong(){
		// Each upload-way getter shares a resource key with its MultiLangEnumBridge constant:
		// PropertiesOptions_8 here and PropertiesOptions_9 below.
		return ResManager.loadKDString("苍穹文件服务","PropertiesOptions_8","ebg-egf-common",new Object[0]);
	}
	/**
	 * 金蝶云盘
	 */
	static String getUploadWayKingdeeCloud(){
		return ResManager.loadKDString("金蝶云盘","PropertiesOptions_9","ebg-egf-common",new Object[0]);
	}


    /**
     * #回单接口是否判断回单状态
     */
    String IS_RECEIPT_CHECK = "IS_RECEIPT_CHECK";
    /**
     * #查询异常后是否自动重试
     */
    String IS_AUTO_RETRY_DOWNLOAD = "IS_AUTO_RETRY_DOWNLOAD";
    /**
     * 判断是否支持对账文件下载接口
     *
     */
    String IS_SUPPORT_RECONCILIATION = "isSupportReconciliation";
    /**
     * 回单类型=系统回单，是否支持自动生成回单文件
     *
     */
    String SYSTEM_RECEIPT_API = "SYSTEM_RECEIPT_API";

    /**
     * 余额数据核对
     */
    String BALANCE_RECONCILIATION = "banlanceReconciliate";
    /**
     * 余额数据核对查询
     */
    String BALANCE_RECONCILIATION_QUERY="balanceReconciliationQuery";
	/**
	 * 余额数据核对分页查询
	 */
	String BALANCE_RECONCILIATION_QUERYPAGE="balanceReconciliationQueryPage";

	/**
     * 全部
     */
    MultiLangEnumBridge ALL_NAME  = new MultiLangEnumBridge("全部", "PropertiesOptions_10",  "ebg-egf-common");
    /**
     * 已打印
     */
    MultiLangEnumBridge PRINT_NAME = new MultiLangEnumBridge("已打印", "PropertiesOptions_11",  "ebg-egf-common");
    /**
     * 未打印
     */
    MultiLangEnumBridge UNPRINT_NAME = new MultiLangEnumBridge("未打印", "PropertiesOptions_12",  "ebg-egf-common");
}
