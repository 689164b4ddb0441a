/*
 * Builds configuration items that describe one bank setting, as BankLoginConfig or BankConfig
 * objects. Each item gets an id wrapped in a new BankLoginConfigKey, a plain or multi-language
 * name, a value, optional description and option lists, readonly, nullable and hidden flags, and
 * an input type. Short overloads fill in default flags and delegate to a few full builders. Where
 * a builder chooses the input type itself, a non-empty list of option values gives SELECT, and
 * otherwise a password flag picks PASSWORD or TEXT. Every call creates new objects and keeps no
 * state, so calls do not depend on one another.
 */
package kd.ebg.egf.common.framework.conf;

import java.util.ArrayList;
import java.util.List;

import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.BankConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.sdk.annotation.SdkDeprecated;

public class BankLoginConfigUtil {
    /**
     * Key strings for connection settings; protocol, URI and port keys come in separate exchange,
     * sign, validate and file variants, so each channel is configured on its own.
     */
    public final static String CHARSET = "charset";
    public final static String EXCHANGE_PROTOCOL = "exchangeProtocol";
    public final static String SIGN_PROTOCOL = "signProtocol";
    public final static String VALIDATE_PROTOCOL = "validateProtocol";
    public final static String FRONT_PROXY_PROTOCOL = "frontProxyProtocol";
    public final static String FILE_PROTOCOL = "fileProtocol";
    public final static String FILE_URL = "fileurl";
    public final static String FILE_URI = "file_uri";
    public final static String IP = "ip";
    public final static String EXCHANGE_URI = "exchangeUri";
    public final static String SIGN_URI = "signUri";
    public final static String VALIDATE_URI = "validateUri";
    public final static String EXCHANGE_PORT = "exchangePort";
    public final static String SIGN_PORT = "signPort";
    public final static String VALIDATE_PORT = "validatePort";
    public final static String FILE_PORT = "filePort";
    public final static String TIMEOUT = "timeout";

    /**
     * Protocol values are upper case, so comparisons against them must match that case unless the
     * caller ignores case.
     */
    public static final String PROTOCOL_HTTP = "HTTP";
    public static final String PROTOCOL_TCP = "TCP";
    public static final String PROTOCOL_HTTPS = "HTTPS";

    public final static int DEAFULT_TIME_OUT = 3;

    /**
     * Charset names as Java charset APIs accept them, for use as values of the CHARSET setting.
     */
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String CHARSET_GBK = "GBK";
    public static final String CHARSET_GB2312 = "GB18030";
    public static final String CHARSET_GB18030 = "GB18030";

    /**
     * Several of these keys differ only in case or separator (front_proxy_port, frontProxy_port,
     * frontProxy_Port), so they are distinct keys and a value stored under one is not found under
     * another.
     */
    public static final String front_proxy_ip = "front_proxy_ip";
    public static final String front_proxy_port = "front_proxy_port";
    public static final String frontProxy_Port = "frontProxy_Port";
    public static final String frontProxy_ip = "frontProxy_ip";
    public static final String frontProxy_port = "frontProxy_port";
    public static final String frontProxy_timeOut = "frontProxy_timeOut";
    public static final String receipt_Port = "receipt_Port";
    public static final String receipt_achieve_way = "receipt_achieve_way";
    public static final String bank_ftp_ip = "bank_ftp_ip";
    public static final String bank_ftp_port = "bank_ftp_port";
    public static final String ftp_path = "ftp_path";
    public static final String ftp_user_name = "ftp_user_name";
    /**
     * The constant name and the key string differ here, so anything that matches keys must use the
     * string value, not the constant name.
     */
    public static final String ftp_cipher = "ftp_password";
    public static final String ftp_cert_path = "ftp_cert_path";
    public static final String ftp_cert_cipher = "ftp_cert_password";
    public static final String ftp_upload_path = "ftp_upload_path";
    public static final String ftp_download_path = "ftp_download_path";
    public static final String front_proxy_path = "front_proxy_path";

    public static final String sftp_is_use_sshd = "sftp_is_use_sshd";
    public static final String is_support_today_receipt = "is_support_today_receipt";
    public static final String is_support_batch_push_receipt = "is_support_batch_push_receipt";

    public static final String exclusive = "exclusive";
    public static final String business_type = "business_type";
    public static final String master_number = "master_number";

    public static final String COUNTRY_NUMBER = "country_number";

    public static final String TESTDATE = "TESTDATE";
    public static final String custom_pgp_private_key = "custom_pgp_private_key";
    public static final String custom_pgp_private_key_ciper = "custom_pgp_private_key_ciper";
    public static final String is_need_pgp = "is_need_pgp";
    public static final String bank_pgp_public_key = "bank_pgp_public_key";

    /**
     * The constant names are camel case but the key values are snake case, and only the values
     * reach any stored configuration.
     */
    public static final String uploadSftpIp = "upload_sftp_ip";
    public static final String uploadSftpPort = "upload_sftp_port";
    public static final String uploadSftpCharset = "upload_sftp_charset";
    public static final String uploadSftpPath = "upload_sftp_path";//SFTP上传文件的文件夹路径
    public static final String downloadSftpPath = "download_sftp_path";
    public static final String uploadSftpUser = "upload_sftp_user";
    public static final String uploadSftpCipher = "upload_sftp_cipher";
    public static final String uploadSftpCertPath = "upload_sftp_cert_path";

    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id) {
        // Resolves to the builder taking value, readonly, nullable and isPassword, with null name
        // and value; unlike the other short forms this one passes nullable false, so the item
        // comes out editable, non-nullable and TEXT.
        return getBankLoginConfig(id, null, null, false, false, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name) {
        // Defaults give an editable, nullable TEXT item with no value.
        return getBankLoginConfig(id, name, null, false, true, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String value) {
        return getBankLoginConfig(id, name, value, false, true, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String desc, String value) {
        // Goes through the desc-aware chain, which passes null option lists to the full builder,
        // so the result is a nullable TEXT item with desc set.
        return getBankLoginConfig(id, name, desc, value, false, true, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String value, boolean readonly) {
        // Passes nullable true and isPassword false, so only the readonly flag differs from the
        // name-and-value form.
        return getBankLoginConfig(id, name, value, readonly, true, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String desc, String value, boolean readonly) {
        // Because the fourth argument is a String value rather than a boolean, this resolves to
        // the desc-aware overload and not to the one taking isHidden.
        return getBankLoginConfig(id, name, desc, value, readonly, true, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String value, boolean readonly, boolean nullable) {
        return getBankLoginConfig(id, name, value, readonly, nullable, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String desc, String value, boolean readonly, boolean nullable) {
        return getBankLoginConfig(id, name, desc, value, readonly, nullable, false);
    }

    /**
     * Builds the item directly, without setting desc, hidden or option lists; those stay at
     * whatever BankLoginConfig starts with.
     */
    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String value, boolean readonly, boolean nullable, boolean isPassword) {
        BankLoginConfig bankLoginConfig = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        bankLoginConfig.setKey(key);
        key.setBankConfigId(id);
        bankLoginConfig.setBankConfigName(name);
        bankLoginConfig.setBankConfigValue(value);
        bankLoginConfig.setNullable(nullable);
        bankLoginConfig.setReadOnly(readonly);
        // With no option lists here, the only choices are PASSWORD or TEXT.
        if (isPassword) {
            bankLoginConfig.setInputType(ConfigInputType.PASSWORD.getInputType());
        } else {
            bankLoginConfig.setInputType(ConfigInputType.TEXT.getInputType());
        }
        return bankLoginConfig;
    }

    /**
     * Same as the builder without isHidden, except that it also stores the hidden flag.
     */
    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String value, boolean readonly, boolean nullable, boolean isPassword, boolean isHidden) {
        BankLoginConfig bankLoginConfig = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        bankLoginConfig.setKey(key);
        key.setBankConfigId(id);
        bankLoginConfig.setBankConfigName(name);
        bankLoginConfig.setBankConfigValue(value);
        bankLoginConfig.setNullable(nullable);
        bankLoginConfig.setReadOnly(readonly);
        bankLoginConfig.setHidden(isHidden);
        if (isPassword) {
            bankLoginConfig.setInputType(ConfigInputType.PASSWORD.getInputType());
        } else {
            bankLoginConfig.setInputType(ConfigInputType.TEXT.getInputType());
        }
        return bankLoginConfig;
    }

    /**
     * The inputType string is stored exactly as passed, with no fallback, so an empty or null
     * inputType stays that way; only getBankConfig substitutes TEXT for an empty type.
     */
    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String value, boolean readonly, boolean nullable, String inputType) {
        BankLoginConfig bankLoginConfig = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        bankLoginConfig.setKey(key);
        key.setBankConfigId(id);
        bankLoginConfig.setBankConfigName(name);
        bankLoginConfig.setBankConfigValue(value);
        bankLoginConfig.setNullable(nullable);
        bankLoginConfig.setReadOnly(readonly);
        bankLoginConfig.setInputType(inputType);
        return bankLoginConfig;
    }

    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String desc, String value,
                                                     boolean readonly, boolean nullable, boolean isPassword) {
        // Passing null as the option values means the full builder finds no options and falls back
        // to the isPassword choice.
        return getBankLoginConfig(id, name, desc, null, value, readonly, nullable, isPassword);
    }

    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String desc, List<String> sourceValues,
                                                     String value, boolean readonly, boolean nullable, boolean isPassword) {
        // Uses the same list for option names and values, so each option is shown as its own
        // value; for example ["GBK","UTF-8"] gives names and values both ["GBK","UTF-8"].
        return getBankLoginConfig(id, name, desc, sourceValues, sourceValues, value, readonly, nullable, isPassword);
    }

    /**
     * Full single-language builder; every other plain overload that accepts desc ends here.
     */
    @SdkDeprecated
    public static BankLoginConfig getBankLoginConfig(String id, String name, String desc, List<String> sourceNames, List<String> sourceValues,
                                                     String value, boolean readonly, boolean nullable, boolean isPassword) {
        BankLoginConfig bankLoginConfig = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        bankLoginConfig.setKey(key);
        key.setBankConfigId(id);
        bankLoginConfig.setBankConfigName(name);
        bankLoginConfig.setBankConfigValue(value);
        bankLoginConfig.setSourceNames(sourceNames);
        bankLoginConfig.setSourceValues(sourceValues);
        bankLoginConfig.setDesc(desc);
        bankLoginConfig.setNullable(nullable);
        bankLoginConfig.setReadOnly(readonly);
        // SELECT takes priority over the password flag: sourceValues ["A","B"] with isPassword
        // true still gives SELECT, and only when sourceValues has no entries does isPassword
        // decide.
        if (CollectionUtil.isNotEmpty(sourceValues)) {
            bankLoginConfig.setInputType(ConfigInputType.SELECT.getInputType());
        } else if (isPassword) {
            bankLoginConfig.setInputType(ConfigInputType.PASSWORD.getInputType());
        } else {
            bankLoginConfig.setInputType(ConfigInputType.TEXT.getInputType());
        }
        return bankLoginConfig;
    }

    /**
     * 组装项目的配置参数元素，输入类型为密码
     *
     * @param id
     * @param name
     * @param value
     * @return
     */
    public static BankConfig getBankConfig(String id, String name, String value) {
        // Fixes the input type to PASSWORD and stores the given value unchanged.
        return getBankConfig(id, name, value, ConfigInputType.PASSWORD.getInputType());
    }

    /**
     * Both branches start the value as an empty string; isUpload only switches the input type
     * between UPLOAD and PASSWORD.
     */
    public static BankConfig getBankConfig(String id, String name, boolean isUpload) {
        if (isUpload) {
            return getBankConfig(id, name, "", ConfigInputType.UPLOAD.getInputType());
        }
        return getBankConfig(id, name, "", ConfigInputType.PASSWORD.getInputType());
    }

    /**
     * 组装项目的配置参数元素
     *
     * @param id
     * @param name
     * @param value
     * @param inputType ConfigInputType
     * @return
     */
    public static BankConfig getBankConfig(String id, String name, String value, String inputType) {
        // BankConfig is filled like BankLoginConfig but carries no readonly, nullable, hidden,
        // desc or option fields.
        BankConfig bankConfig = new BankConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        bankConfig.setKey(key);
        key.setBankConfigId(id);
        bankConfig.setBankConfigName(name);
        bankConfig.setBankConfigValue(value);
        // An empty inputType becomes TEXT, so getBankConfig("x", "n", "v", "") yields a TEXT item.
        if (!StringUtils.isEmpty(inputType)) {
            bankConfig.setInputType(inputType);
        } else {//未指定输入类型时默认使用text
            bankConfig.setInputType(ConfigInputType.TEXT.getInputType());
        }
        return bankConfig;
    }


    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id) {
        // Multi-language counterpart of the plain id-only form; it likewise passes nullable false
        // and yields a TEXT item.
        return getMlBankLoginConfig(id, null, null, false, false, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name) {
        // Defaults give an editable, nullable TEXT item with a multi-language name and no value.
        return getMlBankLoginConfig(id, name, null, false, true, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String value) {
        return getMlBankLoginConfig(id, name, value, false, true, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc, String value) {
        // Passes through the overload taking isPassword, then the one taking a list of option
        // bridges with a null list, and ends in the full builder with empty option values, so the
        // result is TEXT.
        return getMlBankLoginConfig(id, name, desc, value, false, true, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String value, boolean readonly) {
        return getMlBankLoginConfig(id, name, value, readonly, true, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc, String value, boolean readonly) {
        return getMlBankLoginConfig(id, name, desc, value, readonly, true, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String value, boolean readonly, boolean nullable) {
        return getMlBankLoginConfig(id, name, value, readonly, nullable, false);
    }

    /**
     * Same steps as the plain builder with isPassword, but stores the name through
     * setMlBankConfigName.
     */
    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String value, boolean readonly, boolean nullable, boolean isPassword) {
        BankLoginConfig bankLoginConfig = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        bankLoginConfig.setKey(key);
        key.setBankConfigId(id);
        bankLoginConfig.setMlBankConfigName(name);
        bankLoginConfig.setBankConfigValue(value);
        bankLoginConfig.setNullable(nullable);
        bankLoginConfig.setReadOnly(readonly);
        if (isPassword) {
            bankLoginConfig.setInputType(ConfigInputType.PASSWORD.getInputType());
        } else {
            bankLoginConfig.setInputType(ConfigInputType.TEXT.getInputType());
        }
        return bankLoginConfig;
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String value,
                                                       boolean readonly, boolean nullable, boolean isPassword, boolean isHidden) {
        BankLoginConfig bankLoginConfig = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        bankLoginConfig.setKey(key);
        key.setBankConfigId(id);
        bankLoginConfig.setMlBankConfigName(name);
        bankLoginConfig.setBankConfigValue(value);
        bankLoginConfig.setNullable(nullable);
        bankLoginConfig.setReadOnly(readonly);
        // Only this multi-language builder sets the hidden flag.
        bankLoginConfig.setHidden(isHidden);
        if (isPassword) {
            bankLoginConfig.setInputType(ConfigInputType.PASSWORD.getInputType());
        } else {
            bankLoginConfig.setInputType(ConfigInputType.TEXT.getInputType());
        }
        return bankLoginConfig;
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String value,
                                                       boolean readonly, boolean nullable, String inputType) {
        BankLoginConfig bankLoginConfig = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        bankLoginConfig.setKey(key);
        key.setBankConfigId(id);
        bankLoginConfig.setMlBankConfigName(name);
        bankLoginConfig.setBankConfigValue(value);
        bankLoginConfig.setNullable(nullable);
        bankLoginConfig.setReadOnly(readonly);
        // As with the plain form, the caller's inputType is stored with no TEXT fallback.
        bankLoginConfig.setInputType(inputType);
        return bankLoginConfig;
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String value, boolean readonly, boolean nullable, String inputType) {
        BankLoginConfig bankLoginConfig = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        bankLoginConfig.setKey(key);
        key.setBankConfigId(id);
        bankLoginConfig.setMlBankConfigName(name);
        // Stores desc as a multi-language bridge even when it is null, unlike the full builder,
        // which swaps a null desc for an empty plain desc.
        bankLoginConfig.setDesc(desc);
        bankLoginConfig.setBankConfigValue(value);
        bankLoginConfig.setNullable(nullable);
        bankLoginConfig.setReadOnly(readonly);
        bankLoginConfig.setInputType(inputType);
        return bankLoginConfig;
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String value, boolean readonly, boolean nullable, boolean isPassword) {
        // Passing null as the option list makes the next overload build an empty value list, so
        // the result is PASSWORD or TEXT.
        return getMlBankLoginConfig(id, name, desc, null, value, readonly, nullable, isPassword);
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> sourceValues,
                                                       String value, boolean readonly, boolean nullable, boolean isPassword) {
        // When sourceValues has entries, each bridge's getDescription() text becomes the matching
        // option value, while the bridges themselves go on as the option names; for example two
        // bridges give two names and their two description strings as values.
        List<String> sourceValueList = new ArrayList<>(16);
        if (CollectionUtils.isNotEmpty(sourceValues)) {
            for (MultiLangEnumBridge ml : sourceValues) {
                sourceValueList.add(ml.getDescription());
            }
        }
        // The option bridges are passed as the source names even when that list is null, and the
        // full builder then replaces a null list with an empty one.
        return getMlBankLoginConfig(id, name, desc, sourceValues, sourceValueList, value, readonly, nullable, isPassword);
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, List<String> sourceValues,
                                                       String value, boolean readonly, boolean nullable, boolean isPassword) {
        // The casts on the null arguments make this call resolve to the full builder taking a
        // single desc bridge, which treats the null desc as an empty plain desc.
        BankLoginConfig result = getMlBankLoginConfig(id, name, (MultiLangEnumBridge) null, (List) null, sourceValues,
                value, readonly, nullable, isPassword);
        // The full builder empties the plain source names, so they are set back here to the option
        // values, making each option show its own value; desc stays empty.
        result.setSourceNames(sourceValues);
        result.setDesc("");
        return result;
    }

    // 兼容老方法不存在多语言的传参方式
    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String value, boolean readonly, boolean nullable) {
        // Passes isPassword false, which resolves to the boolean overload and not to the one
        // taking a String inputType, so the result is TEXT.
        return getMlBankLoginConfig(id, name, desc, value, readonly, nullable, false);
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, List<MultiLangEnumBridge> descs,
                                                       List<MultiLangEnumBridge> sourceNames, List<String> sourceValues,
                                                       String value, boolean readonly, boolean nullable) {
        // The null desc makes the full builder set an empty plain desc, and the list of desc
        // bridges is attached afterwards; isPassword is false, so without option values the type
        // is TEXT.
        BankLoginConfig result = getMlBankLoginConfig(id, name, (MultiLangEnumBridge) null, sourceNames, sourceValues,
                value, readonly, nullable, false);
        result.setMlDescs(descs);
        return result;
    }

    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> sourceNames, List<String> sourceValues,
                                                       String value, boolean readonly, boolean nullable, boolean isPassword) {
        // Full multi-language builder; the overloads taking a single desc bridge or a list of
        // option bridges end here.
        BankLoginConfig bankLoginConfig = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        bankLoginConfig.setKey(key);
        key.setBankConfigId(id);
        bankLoginConfig.setMlBankConfigName(name);
        bankLoginConfig.setBankConfigValue(value);
        //未传入来源名称时使用空列表，避免空指针
        if (sourceNames == null) {
            sourceNames = new ArrayList<>(1);
        }
        bankLoginConfig.setMlSourceNames(sourceNames);
        //单语言的来源名称置空
        bankLoginConfig.setSourceNames(new ArrayList<String>(1));
        bankLoginConfig.setSourceValues(sourceValues);
        // A null desc becomes an empty plain description instead of a null bridge.
        if (desc != null) {
            bankLoginConfig.setMlDesc(desc);
        } else {
            bankLoginConfig.setDesc("");
        }
        bankLoginConfig.setNullable(nullable);
        bankLoginConfig.setReadOnly(readonly);
        // Same precedence as the plain builder: option values with entries give SELECT before the
        // password flag is considered.
        if (CollectionUtil.isNotEmpty(sourceValues)) {
            bankLoginConfig.setInputType(ConfigInputType.SELECT.getInputType());
        } else if (isPassword) {
            bankLoginConfig.setInputType(ConfigInputType.PASSWORD.getInputType());
        } else {
            bankLoginConfig.setInputType(ConfigInputType.TEXT.getInputType());
        }
        return bankLoginConfig;
    }


    /**
     * Overload resolution tells this builder apart from the one above by argument types: here the
     * option values (strings) come before the option names (bridges) and desc is a list. Unlike
     * that builder, it stores sourceNames as given with no empty-list substitute and leaves the
     * plain source names and plain desc unset.
     */
    @SdkDeprecated
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, List<MultiLangEnumBridge> desc,
                                                       List<String> sourceValues, List<MultiLangEnumBridge> sourceNames,
                                                       String value, boolean readonly, boolean nullable, boolean isPassword) {
        BankLoginConfig bankLoginConfig = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        bankLoginConfig.setKey(key);
        key.setBankConfigId(id);
        bankLoginConfig.setMlBankConfigName(name);
        bankLoginConfig.setBankConfigValue(value);
        bankLoginConfig.setMlSourceNames(sourceNames);
        bankLoginConfig.setSourceValues(sourceValues);
        bankLoginConfig.setMlDescs(desc);
        bankLoginConfig.setNullable(nullable);
        bankLoginConfig.setReadOnly(readonly);
        if (CollectionUtil.isNotEmpty(sourceValues)) {
            bankLoginConfig.setInputType(ConfigInputType.SELECT.getInputType());
        } else if (isPassword) {
            bankLoginConfig.setInputType(ConfigInputType.PASSWORD.getInputType());
        } else {
            bankLoginConfig.setInputType(ConfigInputType.TEXT.getInputType());
        }
        return bankLoginConfig;
    }

}
