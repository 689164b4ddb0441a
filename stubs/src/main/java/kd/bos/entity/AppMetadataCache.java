// Stand-in for the host platform: app metadata and menus, read from kd-bos-app-menus.json.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;

public class AppMetadataCache {
    private static final JSONObject APPS = read();

    /** The menus of the app; empty for an unknown app. */
    public static List<AppMenuInfo> getAppMenusInfoByAppId(String appId) {
        List<AppMenuInfo> menus = new ArrayList<>();
        JSONObject app = APPS.getJSONObject(appId);
        if (app != null) {
            for (Object o : app.getJSONArray("menus")) {
                JSONObject m = (JSONObject) o;
                menus.add(new AppMenuInfo(m.getString("id"), appId, m.getString("parentId"), m.getString("formId"),
                        new LocaleString(m.getString("name"))));
            }
        }
        return menus;
    }

    /** The app, or null when unknown. */
    public static AppInfo getAppInfo(String appId) {
        JSONObject app = APPS.getJSONObject(appId);
        return app == null ? null : new AppInfo(new LocaleString(app.getString("name")));
    }

    private static JSONObject read() {
        try (InputStream in = AppMetadataCache.class.getResourceAsStream("/kd-bos-app-menus.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
