/*
 * Parses and formats date strings through one shared SimpleDateFormat, with the Pattern enum
 * supplying the format strings. Each call first applies its own pattern to that formatter. The GMT
 * variants switch its time zone to GMT for the one call and then put the previous zone back, so
 * later calls keep the usual zone. Failed parses fall back to a default chosen by the caller, and
 * minute differences are computed from parsed dates.
 */
package io.alvarix.app.ui.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Every method reuses this one formatter and applies its own pattern before use, so the
     * pattern given here only holds until the first call. Locale.ENGLISH keeps month names from
     * the MMM patterns the same whatever the device language is.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat(Pattern.DEFAULT.pattern, Locale.ENGLISH);

    public static long getMillis(String dateStr, Pattern pattern) {
        // The -1 default is what callers get back when the string cannot be parsed.
        return getMillis(dateStr, pattern, -1);
    }

    public static long getMillis(String dateStr, Pattern pattern, long defaultValue) {
        Date date = getDate(dateStr, pattern);
        if (date == null) {
            return defaultValue;
        } else {
            return date.getTime();
        }
    }

    public static Date getDate(String dateStr, Pattern pattern) {
        return getDate(dateStr, pattern, null);
    }

    public static Date getDate(String dateStr, Pattern pattern, Date defaultValue) {
        return getDate(dateStr, pattern, defaultValue, false);
    }

    public static Date getDateAsGmt(String dateStr, Pattern pattern) {
        return getDate(dateStr, pattern, null, true);
    }

    /**
     * All parsing goes through here. A ParseException is printed and swallowed, which leaves
     * currentDate at defaultValue, so callers get either the parsed date or their fallback. The
     * old zone is saved only when getAsGmt is set, which is why the finally block restores it only
     * when timeZone is non-null.
     */
    private static Date getDate(String dateStr, Pattern pattern, Date defaultValue, boolean getAsGmt) {
        Date currentDate = defaultValue;
        SimpleDateFormat sdf = SDF;
        sdf.applyPattern(pattern.pattern);
        TimeZone timeZone = null;
        try {
            if (getAsGmt) {
                timeZone = sdf.getTimeZone();
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            }

            currentDate = sdf.parse(dateStr);

        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            // restore the shared formatter's zone even when parsing fails
            if (timeZone != null) {
                sdf.setTimeZone(timeZone);
            }
        }
        return currentDate;
    }

    public static String getMillisAsText(long millis, Pattern pattern) {
        SimpleDateFormat sdf = SDF;
        sdf.applyPattern(pattern.pattern);
        return sdf.format(millis);
    }

    public static String getMillisAsGmtText(long millis, Pattern pattern) {
        SimpleDateFormat sdf = SDF;
        TimeZone timeZone = sdf.getTimeZone();
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The zone switch has to wrap this call because getMillisAsText formats with the same
        // shared formatter. The saved zone is then restored for later callers.
        String returnDateStr = getMillisAsText(millis, pattern);
        sdf.setTimeZone(timeZone);
        return returnDateStr;
    }

    public static String getDateAsText(Date date, Pattern pattern) {
        // A null date gives an empty string, which is what getTimeInFormat returns when the server
        // string fails to parse.
        if (date == null) {
            return "";
        } else {
            SimpleDateFormat sdf = SDF;
            sdf.applyPattern(pattern.pattern);
            return sdf.format(date);
        }
    }

    public static String getDateAsGmtText(Date date, Pattern pattern) {
        SimpleDateFormat sdf = SDF;
        TimeZone timeZone = sdf.getTimeZone();
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String returnDateStr = getDateAsText(date, pattern);
        sdf.setTimeZone(timeZone);
        return returnDateStr;
    }

    public static long getDateDiffInMinutes(String fromDateString, String toDateString) {
        // An unparseable string falls back to the current time, so the difference is then measured
        // against now and no error is raised.
        Date fromDate = getDate(fromDateString, Pattern.DEFAULT, Calendar.getInstance().getTime());
        Date toDate = getDate(toDateString, Pattern.DEFAULT, Calendar.getInstance().getTime());
        return getDateDiffInMinutes(fromDate, toDate);
    }

    public static long getDateDiffInMinutes(Date fromDate, Date toDate) {
        // If either date is null, the result is 0.
        long diffInMinutes = 0l;
        if (fromDate == null) {
            return diffInMinutes;
        } else if (toDate == null) {
            return diffInMinutes;
        }

        long startTime = fromDate.getTime();
        long endTime = toDate.getTime();
        long diffTime = endTime - startTime;
        // The difference is split into days, hours, minutes and seconds and then added back up as
        // minutes. For diffTime 91,845,000 ms that gives 1 day, 1 hour, 30 minutes and 45 seconds,
        // so 1440 + 60 + 30 = 1530. Since seconds is always below 60, seconds / 60 is 0 and part
        // minutes are dropped. A negative difference gives negative parts, because Java integer
        // division truncates toward zero.
        long days = diffTime / (1000 * 60 * 60 * 24);
        long dayMills = diffTime % (1000 * 60 * 60 * 24);

        long hours = dayMills / (1000 * 60 * 60);
        long hoursMills = dayMills % (1000 * 60 * 60);

        long minutes = hoursMills / (1000 * 60);
        long minutesMills = hoursMills % (1000 * 60);

        long seconds = minutesMills / (1000);

        diffInMinutes = days * 24 * 60;
        diffInMinutes += hours * 60;
        diffInMinutes += minutes;
        diffInMinutes +=  seconds / 60;
        return diffInMinutes;
    }

    public static String getCurrentTimeAsText() {
        return getCurrentTimeAsText(Pattern.DEFAULT);
    }

    public static String getCurrentTimeAsText(Pattern pattern) {
        return getMillisAsText(System.currentTimeMillis(), pattern);
    }

    public static String getTimeInFormat(String dateStr) {
        // Reads a server timestamp as GMT and shows it in the DEFAULT pattern in the formatter's
        // current zone. An empty input and a failed parse both give an empty string.
        return !TextUtils.isEmpty(dateStr)?TimeUtils.getDateAsText(TimeUtils.getDateAsGmt(dateStr, TimeUtils.Pattern.PATTERN_SERVER), TimeUtils.Pattern.DEFAULT):"";
    }

    /**
     * Format strings used for parsing and display. TimeUtils reads the private pattern field
     * directly, which Java allows because the enum is nested in that class.
     */
    public enum Pattern {
        PATTERN_SERVER("yyyy-MM-dd HH:mm:ss"),
        PATTERN_DATE_DISPLAY("MMM dd, yyyy"),
        PATTERN_DATE_SERVER("yyyy-MM-dd"),
        PATTERN_TIME("HH:mm:ss"),
        DEFAULT("MMM dd, yyyy HH:mm:ss");

        private String pattern;

        Pattern(String pattern) {
            this.pattern = pattern;
        }
    }

}
