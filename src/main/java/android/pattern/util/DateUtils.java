package android.pattern.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates of study and work periods, shown as yyyy-MM; an open end is "至今" (stored as -1).
 */
public class DateUtils {

    private static final String PERIOD_PATTERN = "yyyy-MM";
    private static final String UNTIL_NOW = "至今";

    public static String getDateTimeByMillisecond(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /** Epoch seconds as yyyy-MM. */
    public static String getDateBySeconds(long seconds) {
        return new SimpleDateFormat(PERIOD_PATTERN).format(new Date(seconds * 1000L));
    }

    /** As getDateBySeconds, but an end time of -1 reads "至今". */
    public static String getDateBySeconds(long seconds, boolean isEndTime) {
        if (isEndTime && seconds == -1) {
            return UNTIL_NOW;
        }
        return getDateBySeconds(seconds);
    }

    /** The inverse of getDateBySeconds: "至今" gives -1, text that is no date gives 0. */
    public static long getSecondByDate(String text) {
        if (UNTIL_NOW.equals(text)) {
            return -1;
        }
        try {
            return new SimpleDateFormat(PERIOD_PATTERN).parse(text).getTime() / 1000L;
        } catch (ParseException e) {
            LogUtil.d("DateUtils: not a date: " + text);
            return 0;
        }
    }
}
