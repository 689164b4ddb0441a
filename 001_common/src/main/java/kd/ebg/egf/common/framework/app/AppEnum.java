/*
 * Application identifiers, each constant holding a lowercase id string returned by getId.
 */
package kd.ebg.egf.common.framework.app;

public enum AppEnum {
    AQAP("aqap"),
    RECEIPT("receipt"),
    NOTE("note"),
    EGF("egf"),
    EBG_SDK("ebg-sdk"),
    ;

    String id;

    AppEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
