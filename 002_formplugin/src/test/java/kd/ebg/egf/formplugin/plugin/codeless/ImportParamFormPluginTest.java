/*
 * Tests the OK button of ImportParamFormPlugin, a dialog in which a message is pasted into the
 * codeeditap editor. pressOk builds a FormView with the text and the type and source custom
 * parameters, then fires btnok. When the message parses, the parent gets back a JSON string of
 * source, type and the trimmed text, and the dialog closes. A blank or unparsable message leaves
 * the dialog open with a notification and no returned data.
 */
package kd.ebg.egf.formplugin.plugin.codeless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormView;
import kd.bos.form.control.CodeEdit;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;

class ImportParamFormPluginTest {

    /** Opens the dialog with the text and the custom parameters, and presses OK. */
    private static FormView pressOk(String type, String text) {
        FormView view = new FormView();
        CodeEdit edit = new CodeEdit("codeeditap");
        edit.setText(text);
        view.addControl(edit);
        view.getFormShowParameter().setCustomParam("type", type);
        // source is fixed to request here; the first test checks that it comes back unchanged.
        view.getFormShowParameter().setCustomParam("source", "request");
        ImportParamFormPlugin plugin = new ImportParamFormPlugin();
        plugin.setView(view);
        // No rows are selected in this dialog, so null is passed for the selection.
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("btnok"), null));
        return view;
    }

    @Test
    void validMessagesAreReturnedToTheParentAsPasted() {
        // The leading and trailing spaces check that the returned paramStr is trimmed.
        String xml = " <root><head><code>0</code></head></root> ";
        FormView view = pressOk("xml", xml);
        JSONObject returned = JSONObject.parseObject((String) view.getReturnedData());
        assertEquals("request", returned.getString("source"));
        assertEquals("xml", returned.getString("type"));
        assertEquals(xml.trim(), returned.getString("paramStr"));
        assertTrue(view.isClosed());

        // any type but "xml", even none, is checked as JSON
        view = pressOk(null, "{\"head\":{\"code\":\"0\"}}");
        assertEquals("{\"head\":{\"code\":\"0\"}}", JSONObject.parseObject((String) view.getReturnedData()).getString("paramStr"));
        assertTrue(view.isClosed());
    }

    @Test
    void textThatDoesNotParseKeepsTheDialogOpen() {
        // Valid JSON declared as xml still fails, because the check follows the type parameter,
        // not the content. The error message names that type.
        FormView view = pressOk("xml", "{\"head\":1}");
        assertEquals(List.of("解析xml内容出错，请校验格式是否正确。"), view.getErrorNotifications());
        assertNull(view.getReturnedData());
        assertFalse(view.isClosed());

        view = pressOk("json", "<root/>");
        assertEquals(List.of("解析json内容出错，请校验格式是否正确。"), view.getErrorNotifications());
        assertFalse(view.isClosed());
    }

    @Test
    void anEmptyFieldAsksForAMessage() {
        // Text of spaces only counts as empty: it gives a tip rather than an error, and nothing is
        // returned.
        FormView view = pressOk("json", "   ");
        assertEquals(List.of("请输入报文"), view.getTipNotifications());
        assertNull(view.getReturnedData());
        assertFalse(view.isClosed());
    }
}
