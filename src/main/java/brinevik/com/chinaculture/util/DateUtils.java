/*
 * Date helpers for epoch-millisecond timestamps: day checks against the device clock,
 * second/millisecond conversion by string manipulation, and formatting. formatRelative combines
 * the day checks with formatDate to render a time as a clock time, a prefixed clock time or a full
 * date.
 */
package brinevik.com.chinaculture.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 on the following
     * day count as different days.
     */
    public static boolean isToday(long time){
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(System.currentTimeMillis()));
        Calendar messageCalendar = Calendar.getInstance();
        messageCalendar.setTime(new Date(time));
        return messageCalendar.get(Calendar.YEAR)==nowCalendar.get(Calendar.YEAR)&&nowCalendar.get(Calendar.DAY_OF_YEAR)==messageCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Both dates must fall in the same year with day numbers exactly one apart. On 1 January, a
     * time from 31 December gives false, and future times give negative differences that never
     * match.
     */
    public static boolean isYesterday(long time){
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(System.currentTimeMillis()));
        Calendar messageCalendar = Calendar.getInstance();
        messageCalendar.setTime(new Date(time));
        return messageCalendar.get(Calendar.YEAR)==nowCalendar.get(Calendar.YEAR)&&nowCalendar.get(Calendar.DAY_OF_YEAR)-messageCalendar.get(Calendar.DAY_OF_YEAR)==1;
    }

    public static boolean isDayBeforeYesterday(long time){
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(System.currentTimeMillis()));
        Calendar messageCalendar = Calendar.getInstance();
        messageCalendar.setTime(new Date(time));
        return messageCalendar.get(Calendar.YEAR)==nowCalendar.get(Calendar.YEAR)&&nowCalendar.get(Calendar.DAY_OF_YEAR)-messageCalendar.get(Calendar.DAY_OF_YEAR)==2;
    }

    public static long secondsToMillis(long seconds){
        // Appends three zeros to the decimal text, which equals seconds * 1000, so 1500000000
        // becomes 1500000000000. A result beyond long range throws NumberFormatException instead
        // of wrapping.
        return Long.valueOf(seconds+"000");
    }

    public static int millisToSeconds(long millis){
        // Keeps the first ten characters of the decimal text, so 1500000000123 gives 1500000000.
        // Only 13-digit values come out divided by 1000, and text shorter than ten characters
        // throws StringIndexOutOfBoundsException.
        return Integer.valueOf((millis+"").substring(0,10));
    }

    public static String formatDate(long time,String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = new Date(time);
        return formatter.format(date);
    }

    public static String formatRelative(long time){
        String result = "";
        // Checks run from most recent to oldest. A time from yesterday gets the yesterday prefix
        // before HH:mm, and anything older than two days or from another year falls through to
        // yyyy-MM-dd.
        if (isToday(time)){
            result = formatDate(time,"HH:mm");
        }else if (isYesterday(time)){
            result = "昨天"+formatDate(time,"HH:mm");
        }else if (isDayBeforeYesterday(time)){
            result = "前天"+formatDate(time,"HH:mm");
        }else {
            result = formatDate(time,"yyyy-MM-dd");
        }
        return result;
    }

    public static String formatDateWithPattern(long time,String format){
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }
}
