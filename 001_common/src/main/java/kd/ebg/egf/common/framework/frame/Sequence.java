/*
 * Builds numeric serial numbers from the local clock and keeps each kind strictly increasing
 * within the process through a shared atomic counter. gen18Sequence and genSequence share LAST18,
 * and gen16NumSequence and gen16Sequence share LAST16.
 */
package kd.ebg.egf.common.framework.frame;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Time-based serial numbers, unique and increasing within this process.
 */
public class Sequence {

    private static final AtomicLong LAST18 = new AtomicLong();
    private static final AtomicLong LAST16 = new AtomicLong();

    /**
     * 18 digits: yyMMddHHmmssSSS and a three-digit counter.
     */
    public static String gen18Sequence() {
        long base = Long.parseLong(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmssSSS"))) * 1000L;
        // The result is the larger of the last value plus one and the time base. If the formatted
        // time is T, the base is T*1000; a second call in that same millisecond returns T*1000+1.
        return String.valueOf(LAST18.updateAndGet(prev -> Math.max(prev + 1, base)));
    }

    /**
     * 16 digits: yyMMddHHmmss and a four-digit counter.
     */
    public static long gen16NumSequence() {
        long base = Long.parseLong(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss"))) * 10000L;
        // The same rule holds here with the base T*10000, so up to 10000 values fit in one second
        // before they run into the next second's range.
        return LAST16.updateAndGet(prev -> Math.max(prev + 1, base));
    }

    public static String gen16Sequence() {
        return String.valueOf(gen16NumSequence());
    }

    public static String genSequence() {
        return gen18Sequence();
    }
}
