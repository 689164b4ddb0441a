package kd.ebg.egf.example;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormView;
import kd.bos.form.control.CodeEdit;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.formplugin.exception.EBBizException;
import kd.ebg.egf.formplugin.plugin.codeless.CodeLessListPlugin;
import kd.ebg.egf.formplugin.plugin.codeless.ImportParamFormPlugin;
import kd.ebg.egf.formplugin.service.biz.BizService;
import kd.ebg.egf.formplugin.service.model.ParamResponseBody;

/**
 * The host's part for the note-interface forms. Arguments: the message type (xml or json), the
 * source, the pasted message text, the ids of stored codeless definitions (comma-separated) and a
 * bank version.
 */
public class FormExample {

    public static void run(String[] args) {
        if (args.length < 5) {
            System.out.println("Forms: give <type> <source> <message text> <codeless ids> <bank version>");
            return;
        }
        importParam(args[0], args[1], args[2]);
        exportKsql(args[3].split(","));
        ebgParam(args[4]);
    }

    /** Opens ImportParamFormPlugin with the text and the custom parameters and presses OK. */
    private static void importParam(String type, String source, String text) {
        FormView view = new FormView();
        CodeEdit edit = new CodeEdit("codeeditap");
        edit.setText(text);
        view.addControl(edit);
        view.getFormShowParameter().setCustomParam("type", type);
        view.getFormShowParameter().setCustomParam("source", source);
        ImportParamFormPlugin plugin = new ImportParamFormPlugin();
        plugin.setView(view);
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("btnok"), null));
        System.out.println("Import message: tips " + view.getTipNotifications() + ", errors " + view.getErrorNotifications()
                + ", returned to parent " + view.getReturnedData() + ", closed " + view.isClosed());
    }

    /** Opens CodeLessListPlugin with the rows selected and runs exportksql. */
    private static void exportKsql(String[] ids) {
        FormView view = new FormView();
        CodeLessListPlugin plugin = new CodeLessListPlugin();
        plugin.setView(view);
        ListSelectedRowCollection selection = new ListSelectedRowCollection();
        for (String id : ids) {
            selection.add(new ListSelectedRow(Long.valueOf(id.trim())));
        }
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("exportksql"), selection));
        System.out.println("Export KSQL: tips " + view.getTipNotifications() + ", script " + view.getDownloads());
    }

    /** Asks the gateway service for the bank version's parameters twice; the second answer is cached. */
    private static void ebgParam(String bankVersion) {
        // the gateway's record of the bank version that CodelessExample stores
        DynamicObject bank = BusinessDataServiceHelper.newDynamicObject("aqap_bank");
        bank.set("number", "EXAMPLE_BANK");
        bank.set("name", "EXAMPLE_BANK");
        SaveServiceHelper.save(new DynamicObject[]{bank});
        for (int i = 1; i <= 2; i++) {
            boolean cached = CosmicCache.cosmicCache.contains("note_ebg_params_" + bankVersion);
            try {
                ParamResponseBody body = BizService.getInstance().getEbgParam("example_tenant", bankVersion);
                System.out.println("Gateway parameters of " + bankVersion + (cached ? " (cached): " : ": ")
                        + body.getParams());
            } catch (EBBizException e) {
                System.out.println("Gateway parameters of " + bankVersion + ": " + e.getMessage());
            }
        }
    }
}
