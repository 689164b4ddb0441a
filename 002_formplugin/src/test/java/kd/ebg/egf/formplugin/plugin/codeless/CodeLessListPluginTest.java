/*
 * Tests the KSQL export of CodeLessListPlugin. Each test saves rows through the platform service
 * helpers, selects some of them, and fires the exportksql operation before it runs. The helper row
 * saves one entity and returns its key, so later rows can point at earlier ones through fields
 * such as group_id or codeless_id. Rows must therefore be saved in dependency order. exportKsql
 * gives each call a fresh FormView, so the downloads and notifications it returns belong to that
 * call alone.
 */
package kd.ebg.egf.formplugin.plugin.codeless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class CodeLessListPluginTest {

    /**
     * props alternates property name and value, so its length must be even; with an odd count,
     * props[i + 1] throws ArrayIndexOutOfBoundsException on the last name.
     */
    private static long row(String entity, Object... props) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < props.length; i += 2) {
            obj.set((String) props[i], props[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        // The key is read only after saving, and later rows store it as a reference. The cast to
        // Long assumes a Long primary key.
        return (Long) obj.getPkValue();
    }

    private static FormView exportKsql(Long... ids) {
        FormView view = new FormView();
        CodeLessListPlugin plugin = new CodeLessListPlugin();
        plugin.setView(view);
        ListSelectedRowCollection selection = new ListSelectedRowCollection();
        for (Long id : ids) {
            selection.add(new ListSelectedRow(id));
        }
        // The operation key exportksql picks the export; the selection carries only the primary
        // keys of the chosen rows.
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("exportksql"), selection));
        return view;
    }

    @Test
    void exportsTheSelectedDefinitionsWithTheirFieldsAndConditions() throws Exception {
        // This chain runs from condition to group to body, and the request field of pay references
        // the condition. The export must follow it beyond the selected rows.
        long condition = row("aqap_judging_condition", "number", "C1", "name", "it's C1");
        long group = row("aqap_judging_condition_group", "condition_id", condition, "seq", 0, "value", "1");
        row("aqap_judging_condition_body", "group_id", group, "seq", 0, "filter_compare", "=");
        long pay = row("aqap_codeless", "number", "pay", "bank_version_id", "BANK_A", "interface_code", "pay");
        long field = row("aqap_codeless_request", "codeless_id", pay, "seq", 0, "param_name", "amt", "judging_condition", condition);
        long query = row("aqap_codeless", "number", "query", "bank_version_id", "BANK_A", "interface_code", "query");
        // other has the same bank version but is not selected, so it must stay out of the script.
        row("aqap_codeless", "number", "other", "bank_version_id", "BANK_A", "interface_code", "other");

        FormView view = exportKsql(pay, query);

        assertEquals(1, view.getDownloads().size());
        Path file = Path.of(view.getDownloads().get(0));
        // The file name is the bank version in lower case plus _codeless.ksql, so BANK_A gives
        // bank_a_codeless.ksql.
        assertEquals("bank_a_codeless.ksql", file.getFileName().toString());
        String ksql = Files.readString(file);
        // Each row is written as a DELETE by id directly followed by its INSERT, so the script can
        // be run more than once.
        assertTrue(ksql.contains("DELETE FROM aqap_codeless WHERE id = " + pay + ";\nINSERT INTO aqap_codeless (id,number,"));
        assertTrue(ksql.contains("VALUES (" + query + ", 'query', 'BANK_A', NULL, 'query', NULL"));
        assertTrue(ksql.contains("DELETE FROM aqap_codeless_request WHERE id = " + field + ";"));
        // The apostrophe in it's is doubled inside the SQL literal, and unset columns come out as
        // NULL.
        assertTrue(ksql.contains("VALUES (" + condition + ", 'C1', 'it''s C1', NULL"));
        assertTrue(ksql.contains("DELETE FROM aqap_judging_condition_group WHERE id = " + group + ";"));
        assertTrue(ksql.contains("INSERT INTO aqap_judging_condition_body "));
        // Six inserts: pay, query, the request field, the condition, its group and its body; other
        // is excluded.
        assertEquals(6, ksql.split("INSERT INTO").length - 1);
    }

    @Test
    void refusesASelectionOfTwoBankVersions() {
        long a = row("aqap_codeless", "number", "pay", "bank_version_id", "BANK_B", "interface_code", "pay");
        long b = row("aqap_codeless", "number", "pay", "bank_version_id", "BANK_C", "interface_code", "pay");

        FormView view = exportKsql(a, b);

        // The tip counts the two distinct bank versions, and no file is offered.
        assertEquals(List.of("单次仅允许导出某一个银行版本的ksql脚步，当前选择了2个银行版本。"), view.getTipNotifications());
        assertTrue(view.getDownloads().isEmpty());
    }
}
