// Stand-in for the host platform: the metadata of an app.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class AppInfo {
    private final LocaleString name;

    public AppInfo(LocaleString name) {
        this.name = name;
    }

    public LocaleString getName() {
        return name;
    }
}
