// Stand-in for the host platform: the base of form plug-ins.
package kd.bos.form.plugin;

import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;

public abstract class AbstractFormPlugin {
    private IFormView view;

    /** Attaches the plug-in to a view. */
    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    /** Runs before a form operation; a plug-in may cancel it. */
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }
}
