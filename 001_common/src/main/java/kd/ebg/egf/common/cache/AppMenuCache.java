/*
 * Loads menu metadata for three applications once, at construction, and indexes it by form id and
 * by menu id. getMenuPath then starts from a form's menu and climbs the parent links to build a
 * slash-separated path of menu names. The path is prefixed with the application name. Nothing
 * reloads after construction, so menus added later are not seen.
 */
package kd.ebg.egf.common.cache;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.ebg.egf.common.framework.app.AppEnum;
import kd.ebg.egf.common.utils.string.StringUtils;

public class AppMenuCache {
    /**
     * Form id to menu. When several menus share a form id, the last one loaded wins.
     */
    private Map<String, AppMenuInfo> FormIDToMenuMap = new HashMap<>(1);
    /**
     * Menu id to menu, used to follow parent ids upward.
     */
    private Map<String, AppMenuInfo> AppMenuMap = new HashMap<>(1);

    public AppMenuCache() {
        reload();
    }

    /**
     * Apps are read in list order, so a later app's menu replaces an earlier one under the same
     * key.
     */
    private void reload() {
        List<String> appList = Lists.newArrayList(AppEnum.AQAP.getId(), AppEnum.RECEIPT.getId(), AppEnum.NOTE.getId());
        for (String appId : appList) {
            List<AppMenuInfo> appMenuInfoList = AppMetadataCache.getAppMenusInfoByAppId(appId);
            for (AppMenuInfo menuInfo : appMenuInfoList) {
                String formId = menuInfo.getFormId();
                if (StringUtils.isNotEmpty(formId))
                    FormIDToMenuMap.put(formId, menuInfo);
                String id = menuInfo.getId();
                if (StringUtils.isNotEmpty(id))
                    AppMenuMap.put(id, menuInfo);
            }
        }
    }


    public String getMenuPath(String formID) {

        String menuID = "";
        String appID = "";
        // An uncached form leaves menuID empty, so the loop is skipped and an empty string is
        // returned.
        if (FormIDToMenuMap.containsKey(formID)) {
            AppMenuInfo menuInfo = FormIDToMenuMap.get(formID);
            menuID = menuInfo.getId();
            appID = menuInfo.getAppId();
        }
        boolean flag = StringUtils.isNotEmpty(menuID);
        AppMenuInfo menuInfo;
        List<String> nodes = new ArrayList<>(1);
        // Walks up through parent ids, collecting names leaf first. The loop stops after adding
        // the first node whose form id is empty, so that node is included, or a node whose parent
        // is empty or not among the cached menus.
        while (flag) {
            // Not null on the first pass, because a menu found by form id with a non-empty id was
            // also stored here.
            menuInfo = AppMenuMap.get(menuID);
            nodes.add(menuInfo.getName().getLocaleValue());
            menuID = menuInfo.getParentId();
            flag = StringUtils.isNotEmpty(menuInfo.getFormId()) && AppMenuMap.containsKey(menuID);
        }
        StringBuilder sb = new StringBuilder();
        // Names were collected leaf first, so reading backwards gives root first; [Leaf, Mid,
        // Root] becomes "Root/Mid/Leaf".
        for (int i = nodes.size() - 1; i >= 0; i--) {
            sb.append(nodes.get(i));
            if (i > 0) sb.append('/');
        }
        String menuPath = sb.toString();
        // Only a non-empty path gets the prefix, giving for example "AppName:Root/Mid/Leaf".
        if (StringUtils.isNotEmpty(menuPath) && StringUtils.isNotEmpty(appID)) {
            String appName = AppMetadataCache.getAppInfo(appID).getName().getLocaleValue();
            menuPath = appName + ":" + menuPath;
        }

        return menuPath;
    }


}
