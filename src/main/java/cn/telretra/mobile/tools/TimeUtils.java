package cn.telretra.mobile.tools;

/**
 * Time conversions for the lesson lists.
 */
public class TimeUtils {

    /**
     * Whole minutes in ms milliseconds (rounded down), e.g. 150000 gives 2.
     */
    public static int getMinutes(long ms) {
        return (int) (ms / 60000);
    }
}
