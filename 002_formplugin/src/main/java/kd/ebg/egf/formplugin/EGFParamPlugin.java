/*
 * Form plugin with no overrides; it only exposes a node path constant.
 */
package kd.ebg.egf.formplugin;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 票据接口参数插件
 */
public class EGFParamPlugin extends AbstractFormPlugin {
    public static final String SEMAPHORE_NODE = "/egf";

}
