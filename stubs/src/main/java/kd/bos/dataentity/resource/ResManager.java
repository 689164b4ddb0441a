// Stand-in for the host platform: multilingual texts; the given text is the only language.
package kd.bos.dataentity.resource;

public class ResManager {

    /** Returns the text unchanged; callers format it themselves. */
    public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
        return description;
    }
}
