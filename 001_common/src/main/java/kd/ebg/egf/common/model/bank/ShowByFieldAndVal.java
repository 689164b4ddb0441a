package kd.ebg.egf.common.model.bank;

import java.io.Serializable;

/**
 * A config item is shown only while another item (field) has the value val.
 */
public class ShowByFieldAndVal implements Serializable {
    private String field;
    private String val;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
