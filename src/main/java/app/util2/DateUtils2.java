/*
 * Formats epoch millis with a caller-supplied pattern. It also tests whether two instants fall on
 * the same calendar day in the default time zone.
 */
package app.util2;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time, String formatStr) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isSameDayMillis(Long time1, Long time2) {
        boolean flag = false;
        try {
            Calendar cd = Calendar.getInstance();
            Calendar cd2 = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            String time1Str = sdf.format(time1);
            String time2Str = sdf2.format(time2);
            Date date1 = sdf.parse((time1Str));
            Date date2 = sdf2.parse((time2Str));

            cd.setTime(date1);
            cd2.setTime(date2);
            flag = isSameDay(cd, cd2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Compares era, year and day of year in each calendar's own zone. For example, 23:30 and 00:15
     * the next morning differ in DAY_OF_YEAR, so the result is false.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }

        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }
}
