/*
 * Validates and returns the text entered in a dialog's code editor when its "btnok" operation
 * runs. The caller's custom params must carry "type" and "source". Type "xml" is parsed as XML
 * with gb2312 encoding, and any other value, including null, is parsed as JSON. On success,
 * source, the entered text and type go back to the parent as one JSON string and the dialog
 * closes. Empty text or a parse failure only shows a notification, so the dialog stays open for
 * correction.
 */
package kd.ebg.egf.formplugin.plugin.codeless;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.CodeEdit;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.misc.StringUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

public class ImportParamFormPlugin extends AbstractFormPlugin implements ClickListener {
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("btnok", formOperate.getOperateKey())) {
            returnDataToParent();
        }
    }

    private void returnDataToParent() {

        CodeEdit control = (CodeEdit) getView().getControl("codeeditap");
        String paramStr = D.s(control.getText());
        if (StringUtil.isEmpty(paramStr)) {
            getView().showTipNotification(ResManager.loadKDString("请输入报文", "ImportParamFormPlugin_0", "ebg-egf-formplugin"));
        } else {
            //报文校验
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            String type = (String) customParams.get("type");

            // Calling equals on the literal keeps a missing type from throwing, and such a value
            // falls through to the JSON branch.
            if ("xml".equals(type)) {
                try {
                    JDomUtils.string2Root(paramStr, "gb2312");
                } catch (Exception e) {
                    getView().showErrorNotification(ResManager.loadKDString("解析xml内容出错，请校验格式是否正确。", "ImportParamFormPlugin_1", "ebg-egf-formplugin"));
                    return;
                }
            } else {
                try {
                    // The parse result is discarded; the call serves only as a format check.
                    JSONObject.parse(paramStr);
                } catch (Exception e) {
                    getView().showErrorNotification(ResManager.loadKDString("解析json内容出错，请校验格式是否正确。", "ImportParamFormPlugin_2", "ebg-egf-formplugin"));
                    return;
                }
            }

            JSONObject jsonObject = new JSONObject();
            String source = (String) customParams.get("source");
            jsonObject.put("source", source);
            jsonObject.put("paramStr", paramStr);
            jsonObject.put("type", type);
            // The parent receives a serialized JSON string, not the object, so it must parse the
            // keys source, paramStr and type itself.
            this.getView().returnDataToParent(jsonObject.toJSONString());
            this.getView().close();
        }

    }
}
