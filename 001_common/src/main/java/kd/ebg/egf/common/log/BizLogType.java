package kd.ebg.egf.common.log;

/**
 * Where business logs go: DEFAULT to the database, the others to their own file under logs/ebg.
 */
public enum BizLogType {
    DEFAULT("default", ""),
    APP_STARTER("appStarter", "appStarter.log");

    private final String id;
    private final String name;

    BizLogType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * An unknown or null id gives DEFAULT.
     */
    public static BizLogType getEnumByID(String id) {
        for (BizLogType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return DEFAULT;
    }

    public String getId() {
        return id;
    }

    /**
     * The log file's name.
     */
    public String getName() {
        return name;
    }
}
