// Stand-in for the host platform: a menu of an app.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class AppMenuInfo {
    private final String id;
    private final String appId;
    private final String parentId;
    private final String formId;
    private final LocaleString name;

    public AppMenuInfo(String id, String appId, String parentId, String formId, LocaleString name) {
        this.id = id;
        this.appId = appId;
        this.parentId = parentId;
        this.formId = formId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getFormId() {
        return formId;
    }

    public LocaleString getName() {
        return name;
    }
}
