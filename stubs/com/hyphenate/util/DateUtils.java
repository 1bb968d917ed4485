// Stand-in for the Hyphenate (Easemob) chat service SDK: time formatting helpers.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    /** "HH:mm" today, "昨天 HH:mm" / "Yesterday HH:mm", the date and time this year, the full date before. */
    public static String getTimestampString(Date date) {
        boolean zh = Locale.getDefault().getLanguage().startsWith("zh");
        Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = zh ? "yyyy年M月d日 HH:mm" : "MMM dd yyyy HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = zh ? "昨天 HH:mm" : "'Yesterday' HH:mm";
        } else {
            pattern = zh ? "M月d日 HH:mm" : "MMM dd HH:mm";
        }
        return new SimpleDateFormat(pattern, zh ? Locale.CHINESE : Locale.ENGLISH).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }

    /** Milliseconds as "mm:ss". */
    public static String toTime(int millis) {
        return toTimeBySecond(millis / 1000);
    }

    /** Seconds as "mm:ss". */
    public static String toTimeBySecond(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
