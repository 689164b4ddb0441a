package kd.ebg.egf.common.model.license;

/**
 * 客户上传的4.0许可文件记录；存在时按4.0许可校验。
 */
public class LicenseFile {
}
