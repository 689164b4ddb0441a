package kd.ebg.egf.formplugin.plugin.common;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Base of the codeless list plug-ins; the list operations are handled by the subclasses.
 */
public class CodeLessListCommonPlugin extends AbstractFormPlugin {
}
