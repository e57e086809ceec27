package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time texts of a time in milliseconds: "dd/MM/yyyy", "HH:mm:ss", and the day key
 * "yyyyMMdd" that names a day in HistoryStore.
 */
public final class DateFormatter {

    /** "dd/MM/yyyy", or "" for a time that was never set (0). */
    public static String format(long time) {
        if (time <= 0L) {
            return "";
        }
        Calendar c = calendar(time);
        return two(c.get(Calendar.DAY_OF_MONTH)) + "/" + two(c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    static String time(long time) {
        if (time <= 0L) {
            return "";
        }
        Calendar c = calendar(time);
        return two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE)) + ":" + two(c.get(Calendar.SECOND));
    }

    /** The day key, e.g. "20180315". */
    static String dayKey(long time) {
        Calendar c = calendar(time);
        return c.get(Calendar.YEAR) + two(c.get(Calendar.MONTH) + 1) + two(c.get(Calendar.DAY_OF_MONTH));
    }

    /** The day key followed by hours, minutes and seconds, used in export file names. */
    static String stamp(long time) {
        Calendar c = calendar(time);
        return dayKey(time) + two(c.get(Calendar.HOUR_OF_DAY)) + two(c.get(Calendar.MINUTE)) + two(c.get(Calendar.SECOND));
    }

    /** "yyyyMMdd" shown as "dd/MM/yyyy". */
    static String keyToDate(String key) {
        if (key == null || key.length() != 8) {
            return "";
        }
        return key.substring(6) + "/" + key.substring(4, 6) + "/" + key.substring(0, 4);
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        return c;
    }

    private static String two(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
