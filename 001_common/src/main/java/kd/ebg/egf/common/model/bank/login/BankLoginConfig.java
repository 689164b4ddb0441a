/*
 * Describes one bank login configuration item: its key, stored value, display name, selectable
 * values with their names, and multilingual variants of the name, options and hint. It also
 * records editing rules: read-only, hidden, nullable, maximum length, a numeric range and an input
 * type from ConfigInputType. The set2* methods, the two setDesc overloads and setMlDesc return
 * this, so a definition can be built in one chained expression. getInputType and getMaxLength
 * write a default into the field the first time they find it null. showByFieldAndVal makes the
 * item appear only when another field holds a given value.
 */
package kd.ebg.egf.common.model.bank.login;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Objects;

import javax.persistence.Transient;

import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 开户行相关的配置信息类。
 */
public class BankLoginConfig {
    /**
     * ID
     */
    private String id;
    /**
     * 配置主键的key
     */
    private BankLoginConfigKey key;
    /**
     * 银行配置值
     */
    private String bankConfigValue;
    /**
     * 可选值值列表
     */
    private List<String> sourceValues;
    /**
     * 名称列表
     */
    private List<String> sourceNames;
    /**
     * 多语言
     */
    private List<MultiLangEnumBridge> mlSourceNames;
    /**
     * 配置名称
     */
    private String bankConfigName;
    /**
     * 多语言
     */
    private MultiLangEnumBridge mlBankConfigName;
    /**
     * 是否只读，只读表示不可编辑。
     */
    private Boolean readOnly;
    /**
     * 是否隐藏
     */
    private Boolean isHidden;
    /**
     * 是否可空，能不能为空。
     */
    private Boolean nullable;
    /**
     * 描述
     */
    private String desc;
    /**
     * 不用了, 跟字段的inputType一样， 不要使用了
     */
    private String type;
    /**
     * 最大长度
     */
    private Integer maxLength;
    /**
     * 最小值
     */
    private Integer minValueNum;
    /**
     * 最大值
     */
    private Integer maxValueNum;

    /**
     * 输入类型： 参见 ConfigInputType
     */
    @Transient
    private String inputType;
    /**
     * desc的多语言
     */
    private MultiLangEnumBridge mlDesc;
    /**
     * 当前配置项依赖的另一个配置项和对应值
     */
    private ShowByFieldAndVal showByFieldAndVal;
    /**
     * Multilingual description list kept beside the single mlDesc; nothing here reads one from the
     * other.
     */
    private List<MultiLangEnumBridge> mlDescs;

    @JsonIgnore
    @SdkDeprecated
    public BankLoginConfig set2ReadOnly() {
        // Can only switch read-only on; setReadOnly(false) is the way to clear it.
        this.readOnly = true;
        return this;
    }

    /**
     * Writes the same field as setMlDesc and setDesc(MultiLangEnumBridge); the plain string desc
     * is left untouched.
     */
    public BankLoginConfig set2MlDesc(MultiLangEnumBridge ml) {
        this.mlDesc = ml;
        return this;
    }

    /**
     * 是某个字段的某个值时，此字段才展示。
     *
     * @param showByFieldAndVal
     * @return
     */
    @JsonIgnore
    @SdkDeprecated
    public BankLoginConfig set2ShowByFieldAndVal(ShowByFieldAndVal showByFieldAndVal) {
        this.showByFieldAndVal = showByFieldAndVal;
        return this;
    }

    @JsonIgnore
    @SdkDeprecated
    public BankLoginConfig set2Nullable() {
        // Always sets true; the boolean overload below can also set false.
        this.nullable = true;
        return this;
    }

    @JsonIgnore
    public BankLoginConfig set2Nullable(boolean nullable) {
        this.nullable = nullable;
        return this;
    }

    /**
     * 设置通用的输入类型： 参见 ConfigInputType
     *
     * @param inputType 参见 ConfigInputType
     * @return
     */
    @JsonIgnore
    public BankLoginConfig set2InputType(String inputType) {
        // The value is stored without checking it against ConfigInputType; passing null makes
        // getInputType fall back to text on its next call.
        this.inputType = inputType;
        return this;
    }

    @SdkDeprecated
    public BankLoginConfig set2Integer() {
        // Integer input limited to 0 through Integer.MAX_VALUE - 1, which is 0 to 2147483646,
        // replacing any bounds set earlier.
        this.inputType = ConfigInputType.INTEGER.getInputType();
        this.minValueNum = 0;
        this.maxValueNum = Integer.MAX_VALUE - 1;
        return this;
    }

    /**
     * 设置成日期型。
     *
     * @return
     */
    public BankLoginConfig set2Date8() {
        // Only the input type changes; any min or max values set earlier stay as they were.
        this.inputType = ConfigInputType.DATE8.getInputType();
        return this;
    }

    /**
     * 设置成端口号（0 到 65535 的整数）。
     *
     * @return
     */
    public BankLoginConfig set2IntegerPort() {
        // Overwrites both bounds, so a port item always ends with the range 0 to 65535 whatever
        // was set before.
        this.inputType = ConfigInputType.INTEGER.getInputType();
        this.minValueNum = 0;
        this.maxValueNum = 65535;
        return this;
    }


    /**
     * 设置最大长度。
     *
     * @param maxLength
     * @return
     */
    public BankLoginConfig set2MaxLength(int maxLength) {
        // Takes a primitive int, so it cannot clear the limit; setMaxLength(null) returns it to
        // the 255 default from getMaxLength.
        this.maxLength = maxLength;
        return this;
    }

    /**
     * Accepts null, unlike set2MaxValueNum, which takes an int.
     */
    public BankLoginConfig set2MinValueNum(Integer minValueNum) {
        this.minValueNum = minValueNum;
        return this;
    }


    @SdkDeprecated
    public BankLoginConfig set2MaxValueNum(int maxValueNum) {
        this.maxValueNum = maxValueNum;
        return this;
    }

    /**
     * 获取多语列表
     *
     * @return
     */
    public List<MultiLangEnumBridge> getMlSourceNames() {
        return mlSourceNames;
    }

    /**
     * 设置多语列表，各项描述末尾的 "。" 会被去掉。
     * @param mlSourceNames
     */
    public void setMlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
        if (Objects.nonNull(mlSourceNames)) {
            // Null entries are skipped, and one trailing "。" is cut from each description, so
            // "账号。" becomes "账号" and "。。" keeps one "。". The bridge objects are changed in place,
            // and the list reference itself is stored as given.
            mlSourceNames.stream().filter(Objects::nonNull)
                    .forEach(v -> {
                        if (v.getDescription() != null && v.getDescription().endsWith("。")) {
                            v.setDescription(v.getDescription().substring(0, v.getDescription().length() - 1));
                        }
                    });
        }
        this.mlSourceNames = mlSourceNames;
    }

    /**
     * 获取多语
     *
     * @return
     */
    public MultiLangEnumBridge getMlBankConfigName() {
        return mlBankConfigName;
    }

    /**
     * 设置多语名字，描述末尾的 "。" 会被去掉。
     * @param mlBankConfigName
     */
    public void setMlBankConfigName(MultiLangEnumBridge mlBankConfigName) {
        // Same trimming for a single name; a null bridge or a null description is stored
        // unchanged.
        if (Objects.nonNull(mlBankConfigName) && Objects.nonNull(mlBankConfigName.getDescription())) {
            if (mlBankConfigName.getDescription().endsWith("。")) {
                mlBankConfigName.setDescription(mlBankConfigName.getDescription().substring(0, mlBankConfigName.getDescription().length() - 1));
            }
        }
        this.mlBankConfigName = mlBankConfigName;
    }

    public MultiLangEnumBridge getMlDesc() {
        return mlDesc;
    }

    /**
     * 设置多语的提示信息。
     *
     * @param mlDesc
     * @return
     */
    public BankLoginConfig setMlDesc(MultiLangEnumBridge mlDesc) {
        this.mlDesc = mlDesc;
        return this;
    }

    @JsonIgnore
    public BankLoginConfig setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public BankLoginConfig setDesc(MultiLangEnumBridge desc) {
        this.mlDesc = desc;
        return this;
    }

    @JsonIgnore
    @SdkDeprecated
    public BankLoginConfig set2password() {
        this.inputType = ConfigInputType.PASSWORD.getInputType();
        return this;
    }

    public String getInputType() {
        // This getter has a side effect: a null input type is replaced by TEXT and saved, so after
        // the first read the field is no longer null.
        if (inputType == null) {
            inputType = ConfigInputType.TEXT.getInputType();
        }
        return inputType;
    }

    public int getMaxLength() {
        // A null length becomes 255 and is saved into the field; the int return means callers
        // never see null.
        if (maxLength == null) {
            maxLength = 255;
        }
        return maxLength;
    }

    /**
     * Reads the isHidden field; it may be null when nothing has set it.
     */
    public Boolean getHidden() {
        return isHidden;
    }

    @SdkDeprecated
    public BankLoginConfig setHidden(Boolean hidden) {
        isHidden = hidden;
        return this;
    }


    public Integer getMinValueNum() {
        return minValueNum;
    }

    public void setMinValueNum(Integer minValueNum) {
        this.minValueNum = minValueNum;
    }

    public Integer getMaxValueNum() {
        return maxValueNum;
    }

    public void setMaxValueNum(Integer maxValueNum) {
        this.maxValueNum = maxValueNum;
    }

    public BankLoginConfigKey getKey() {
        return key;
    }

    public void setKey(BankLoginConfigKey key) {
        this.key = key;
    }

    public String getBankConfigValue() {
        // Null and empty values both come back as "", so callers never get null.
        if (StringUtils.isNotEmpty(bankConfigValue)) {
            return bankConfigValue;
        }
        return "";
    }

    public void setBankConfigValue(String bankConfigValue) {
        this.bankConfigValue = bankConfigValue;
    }

    public String getBankConfigName() {
        return bankConfigName;
    }

    public void setBankConfigName(String bankConfigName) {
        this.bankConfigName = bankConfigName;
    }


    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Boolean getNullable() {
        return nullable;
    }

    public void setNullable(Boolean nullable) {
        this.nullable = nullable;
    }

    public String getDesc() {
        return desc;
    }

    @SdkDeprecated
    public String getType() {
        return type;
    }

    @SdkDeprecated
    public void setType(String type) {
        this.type = type;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public List<String> getSourceValues() {
        return sourceValues;
    }

    public void setSourceValues(List<String> sourceValues) {
        this.sourceValues = sourceValues;
    }


    public List<String> getSourceNames() {
        return sourceNames;
    }

    public void setSourceNames(List<String> sourceNames) {
        this.sourceNames = sourceNames;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public ShowByFieldAndVal getShowByFieldAndVal() {
        return showByFieldAndVal;
    }

    public void setShowByFieldAndVal(ShowByFieldAndVal showByFieldAndVal) {
        this.showByFieldAndVal = showByFieldAndVal;
    }

    public List<MultiLangEnumBridge> getMlDescs() {
        return mlDescs;
    }

    @SdkDeprecated
    public void setMlDescs(List<MultiLangEnumBridge> mlDescs) {
        this.mlDescs = mlDescs;
    }

}
