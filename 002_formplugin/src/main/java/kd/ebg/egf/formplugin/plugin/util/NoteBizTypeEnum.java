/*
 * Lists the note business types, each pairing a fixed code string such as "queryNoteSide" with a
 * multilingual label.
 */
package kd.ebg.egf.formplugin.plugin.util;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum NoteBizTypeEnum {

    NOTE_PAYABLE("notePayable", new MultiLangEnumBridge("应付票据", "NoteBizTypeEnum_0", "ebg-egf-formplugin")),
    NOTE_RECEIVABLE("noteReceivable", new MultiLangEnumBridge("应收票据", "NoteBizTypeEnum_1", "ebg-egf-formplugin")),
    QUERY_NOTE_DETAIL("queryNoteDetail", new MultiLangEnumBridge("待签收票据查询", "NoteBizTypeEnum_2", "ebg-egf-formplugin")),
    QUERY_NOTE_INFO("queryNoteInfo", new MultiLangEnumBridge("贴现试算查询", "NoteBizTypeEnum_3", "ebg-egf-formplugin")),
    QUERY_NOTE_SIDE("queryNoteSide", new MultiLangEnumBridge("背面信息查询", "NoteBizTypeEnum_4", "ebg-egf-formplugin"));

    private String bizType;
    private MultiLangEnumBridge name;

    NoteBizTypeEnum(String bizType, MultiLangEnumBridge name) {
        this.bizType = bizType;
        this.name = name;
    }

    public String getBizType() {
        return bizType;
    }

    /**
     * The label is fetched through loadKDString on every call rather than held as plain text, so
     * each call goes back through the bridge for the display name.
     */
    public String getName() {
        return name.loadKDString();
    }
}
