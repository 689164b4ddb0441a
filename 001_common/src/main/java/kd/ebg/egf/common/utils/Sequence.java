package kd.ebg.egf.common.utils;

/**
 * The same serial numbers as kd.ebg.egf.common.framework.frame.Sequence.
 */
public class Sequence {

    public static String gen18Sequence() {
        return kd.ebg.egf.common.framework.frame.Sequence.gen18Sequence();
    }
}
