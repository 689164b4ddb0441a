// Stand-in for the host platform: the view of an open form.
package kd.bos.form;

import kd.bos.form.control.Control;

public interface IFormView {
    Control getControl(String key);

    FormShowParameter getFormShowParameter();

    void showTipNotification(String msg);

    void showErrorNotification(String msg);

    void returnDataToParent(Object data);

    void close();

    /** Hands the file at the url (or path) to the user. */
    void download(String url);
}
