/*
 * Handles the list's "exportksql" operation after the parent plugin's handling: it gathers the
 * primary keys of the selected rows and exports one ksql script for them only when they all belong
 * to a single bank version. The repository counts the distinct bank version IDs for those keys,
 * and a count above one shows a tip and stops. Otherwise the bank version number of the first
 * selected row, lowercased, names the export passed to ExportKsqlUtils with the view.
 */
package kd.ebg.egf.formplugin.plugin.codeless;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.ebg.egf.common.repository.codeless.CodeLessRepository;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.formplugin.plugin.common.CodeLessListCommonPlugin;
import kd.ebg.egf.formplugin.plugin.util.ExportKsqlUtils;

public class CodeLessListPlugin extends CodeLessListCommonPlugin {
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("exportksql", formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            CodeLessRepository codeLessRepository = CodeLessRepository.getInstance();
            // With no selection (null or empty) the operation does nothing, and no tip is shown.
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                List<Long> listIds = new ArrayList<>();
                listSelectedRowCollection.forEach(selectedRow -> {
                    // The cast assumes every list primary key is a Long; any other key type throws
                    // ClassCastException here.
                    listIds.add((Long) selectedRow.getPrimaryKeyValue());
                });
                //过滤银行版本是否相同
                int countBankVersionIDs = codeLessRepository.countDistinctBankVersionIDByIds(listIds);
                // Example: rows from two bank versions give a count of 2, so the tip reports 2 and
                // no script is generated.
                if (countBankVersionIDs > 1) {
                    getView().showTipNotification(String.format(ResManager.loadKDString("单次仅允许导出某一个银行版本的ksql脚步，当前选择了%s个银行版本。",
                            "CodeLessListPlugin_0", "ebg-egf-formplugin"), countBankVersionIDs));
                    return;
                }
                //生成ksql
                ExportKsqlUtils.exportKsql(listIds, getView(), codeLessRepository.findBankVersionNumberByID(listIds.get(0)).toLowerCase());
            }

        }
    }

}
