// Stand-in for the host platform: value conversions of the integration service.
package kd.bos.isc.util.dt;

public class D {

    /** The value as trimmed text; null stays null. */
    public static String s(Object o) {
        return o == null ? null : String.valueOf(o).trim();
    }
}
