// Stand-in for the host platform: a form view driven by a program; it records what the plug-ins show and return.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

/**
 * Unlike the platform's view, which acts on the open page, this stub only records tips, errors,
 * downloads, parent data and closing to be read back.
 */
public class FormView implements IFormView {
    private final Map<String, Control> controls = new HashMap<>();
    private final FormShowParameter formShowParameter = new FormShowParameter();
    private final List<String> tipNotifications = new ArrayList<>();
    private final List<String> errorNotifications = new ArrayList<>();
    private final List<String> downloads = new ArrayList<>();
    private Object returnedData;
    private boolean closed;

    public void addControl(Control control) {
        controls.put(control.getKey(), control);
    }

    @Override
    public Control getControl(String key) {
        return controls.get(key);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public void showTipNotification(String msg) {
        tipNotifications.add(msg);
    }

    @Override
    public void showErrorNotification(String msg) {
        errorNotifications.add(msg);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnedData = data;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public void download(String url) {
        downloads.add(url);
    }

    public List<String> getTipNotifications() {
        return tipNotifications;
    }

    public List<String> getErrorNotifications() {
        return errorNotifications;
    }

    public List<String> getDownloads() {
        return downloads;
    }

    public Object getReturnedData() {
        return returnedData;
    }

    public boolean isClosed() {
        return closed;
    }
}
