/*
 * Date helpers built on SimpleDateFormat and Calendar: formatting, adding days, months or years,
 * snapping to the start of a day, month or year or to the end of a month, parsing text, and
 * null-ordered comparison. Each Calendar-based method loads the input into a fresh default-zone
 * Calendar, adjusts fields and returns the resulting Date, returning null for null input.
 * stringToDate tries PARSE_PATTERNS strictly through parse, then falls back to dropping a
 * fractional second, and throws when nothing fits.
 */
package kd.imc.bdm.common.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * 日期工具类，入参为 null 时不抛异常
 */
public class DateUtils {

    /** 默认日期格式 */
    public static final String YYYY_MM_DD = "yyyy-MM-dd";

    /** 默认日期时间格式 */
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /** stringToDate 可识别的格式，按顺序尝试 */
    private static final String[] PARSE_PATTERNS = {
        "yyyy-MM-dd HH:mm:ss.SSS", YYYY_MM_DD_HH_MM_SS, "yyyy-MM-dd HH:mm", YYYY_MM_DD,
        "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
        "yyyyMMddHHmmss", "yyyyMMdd", "yyyy-MM", "yyyyMM",
        "yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日"
    };

    private DateUtils() {
    }

    /**
     * 按 yyyy-MM-dd 格式化，null 为空串
     */
    public static String format(Date date) {
        return format(date, YYYY_MM_DD);
    }

    /**
     * 按指定格式格式化，null 为空串
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A null or empty pattern falls back to yyyy-MM-dd; a new SimpleDateFormat for each call
        // means no formatter instance is shared between threads.
        return new SimpleDateFormat(pattern == null || pattern.isEmpty() ? YYYY_MM_DD : pattern).format(date);
    }

    public static Date addDay(Date date, int days) {
        return add(date, Calendar.DATE, days);
    }

    public static Date addMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    public static Date addYear(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    /**
     * Calendar.add carries into larger fields and clamps the day, so adding one month to day 31
     * when the next month has 30 days gives day 30.
     */
    private static Date add(Date date, int field, int amount) {
        if (date == null) {
            return null;
        }
        // Calendar.getInstance uses the default time zone and locale, so the result follows the
        // server settings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * 截去时间部分，得到当天 00:00:00.000
     */
    public static Date trunc(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        truncTime(calendar);
        return calendar.getTime();
    }

    /**
     * 所在月第一天 00:00:00.000
     */
    public static Date getFirstDateOfMonth(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        truncTime(calendar);
        return calendar.getTime();
    }

    /**
     * 所在月最后一天 23:59:59.999（含在月内的上界）
     */
    public static Date getLastDateOfMonth(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum gives the length of this particular month, for example 29 for February
        // in a leap year and 30 for April.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Millisecond 999 makes the value the last instant of the month, usable as an inclusive
        // upper bound.
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * 所在年第一天 00:00:00.000
     */
    public static Date getFirstDateOfYear(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Day 1 of the year is the first of January; truncTime then clears the time of day.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        truncTime(calendar);
        return calendar.getTime();
    }

    private static void truncTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 字符串转日期，支持 yyyy-MM-dd[ HH:mm[:ss[.S]]]、yyyy/MM/dd、yyyyMMdd[HHmmss]、yyyy-MM 等格式；
     * 空串或 null 为 null，无法识别时抛出运行时异常
     */
    public static Date stringToDate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String text = value.trim();
        // Patterns are tried in array order and the first one that parse accepts is returned at
        // once.
        for (String pattern : PARSE_PATTERNS) {
            Date date = parse(text, pattern);
            if (date != null) {
                return date;
            }
        }
        // java.sql.Timestamp 的文本：yyyy-MM-dd HH:mm:ss.f（1 至 9 位小数）
        int dot = text.lastIndexOf('.');
        // 19 is the length of "yyyy-MM-dd HH:mm:ss", so a dot at that index marks a
        // fractional-second suffix that no pattern accepted; the fraction is dropped and only
        // whole seconds are kept.
        if (dot == 19) {
            Date date = parse(text.substring(0, dot), YYYY_MM_DD_HH_MM_SS);
            if (date != null) {
                return date;
            }
        }
        // Unrecognised text throws KDBizException, unlike blank input, which returns null.
        throw new KDBizException(String.format(ResManager.loadKDString("日期格式不正确：%s", "DateUtils_0",
                "imc-bdm-common"), value));
    }

    private static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict mode rejects out-of-range fields such as month 13 instead of rolling them into
        // the next year.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        // Requiring the parse position to reach the end rejects trailing text, so yyyy-MM-dd
        // cannot accept a value that also carries a time.
        return date != null && position.getIndex() == text.length() ? date : null;
    }

    /**
     * 比较两个日期：a 晚于 b 为正数，早于为负数，相同为 0；null 早于任何日期，两个 null 相等
     */
    public static int compare(Date a, Date b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }
}
