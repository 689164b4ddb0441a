/*
 * Checks the lookup tables of the note forms. NoteInfoBaseDataUtil maps Chinese labels to field
 * names, 20 for requests and 4 for responses. Three option enums map keys to labels and give an
 * empty string, not null, for an unknown or null key.
 */
package kd.ebg.egf.formplugin.plugin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.formplugin.plugin.BaseData.NoteInfoBaseDataUtil;

class NoteCataloguesTest {

    @Test
    void labelsMapToFieldNames() {
        assertEquals(20, NoteInfoBaseDataUtil.getInfoBaseDataRequest().size());
        // These two discount-rate labels differ only in their unit and map to separate fields.
        assertEquals("discountRatePer", NoteInfoBaseDataUtil.getInfoBaseDataRequest().get("贴现利率(单位：非%)"));
        assertEquals("discountRate", NoteInfoBaseDataUtil.getInfoBaseDataRequest().get("贴现利率(单位：%)"));
        assertEquals(4, NoteInfoBaseDataUtil.getInfoBaseDataResponse().size());
        assertEquals("recInt", NoteInfoBaseDataUtil.getInfoBaseDataResponse().get("应收利息"));
    }

    @Test
    void optionKeysGiveTheirLabels() {
        assertEquals("背面信息查询", NoteBizTypeEnum.QUERY_NOTE_SIDE.getName());
        assertEquals("固定值", SourceValueEnum.getNameByKey("default"));
        assertEquals("", SourceValueEnum.getNameByKey("fix"));
        assertEquals("", SourceValueEnum.getNameByKey(null));
        assertEquals("或者", FilterLinkEnum.getNameByKey("||"));
        assertEquals("", FilterLinkEnum.getNameByKey("and"));
    }
}
