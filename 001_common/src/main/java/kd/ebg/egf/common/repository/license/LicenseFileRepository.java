/*
 * Looks up the aqap_license_file row for a customer id through the shared instance. Only the row's
 * existence is carried over: a match yields an empty LicenseFile and no match yields null, so
 * callers can test for presence but read no row data.
 */
package kd.ebg.egf.common.repository.license;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.license.LicenseFile;

/**
 * 4.0许可文件记录
 */
public class LicenseFileRepository {
    private static final String ENTITY_NAME = "aqap_license_file";

    private static LicenseFileRepository instance = new LicenseFileRepository();

    public static LicenseFileRepository getInstance() {
        return instance;
    }

    /** null when the customer has no 4.0 licence file */
    public LicenseFile findByCustomId(String customId) {
        DynamicObject data = BusinessDataServiceHelper.loadSingle(ENTITY_NAME, "custom_id",
                QFilter.of("custom_id=?", customId).toArray());
        return data == null ? null : new LicenseFile();
    }
}
