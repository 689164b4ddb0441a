/*
 * Serializable holder of a default description, a resource key and a project name, from which
 * localized text can be loaded again through ResManager whenever it is needed.
 */
package kd.ebg.egf.common.framework.lang;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

public class MultiLangEnumBridge implements Serializable {
    private String description;
    private String resourceID;
    private String systemType;

    public MultiLangEnumBridge() {
    }

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    @SdkDeprecated
    public String loadKDString() {
        return ResManager.loadKDString(getDescription(), getResourceID(), getSystemType());
    }

    @SdkDeprecated
    public String loadKDString(Object... objects) {
        return String.format(ResManager.loadKDString(getDescription(), getResourceID(), getSystemType()), objects);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
