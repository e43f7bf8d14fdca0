/*
 * Formats millisecond timestamps into strings with SimpleDateFormat patterns, parses strings back
 * into milliseconds, and cuts fixed-position fields out of compact digit strings such as
 * yyyyMMddHHmmss. Most of the formatting funnels through formatWithPatternDefaultLocale, then
 * formatWithPatternLocale, then formatDateWithLocale, which turns any exception into an empty
 * string. Reformatting chains parseToMillis into formatWithPatternOrDefault, and
 * describeMatchTimeWithLineBreak also parses through parseToMillis. Every method builds its own
 * formatter and the class holds only constants, so calls share no state. Times use the device's
 * default time zone unless a zone is set explicitly.
 */
package com.syvivel.qmy.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具
 */
public class DateTimeUtils {
    /**
     * Fallback pattern when parseToMillis gets an empty pattern, and the default source pattern in
     * reformatDateTime.
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Used by formatCompactDateTimeCopy; formatCompactDateTime and describeMatchTimeWithLineBreak
     * spell out the same 14-character pattern literally.
     */
    public static final String COMPACT_DATE_TIME_PATTERN = "yyyyMMddHHmmss";


    /**
     * 判断是否为闰年
     * <p/>
     * (year能整除400)
     * <p/>
     * 闰年    ||
     * <p/>
     * (year能被4整除, 但不能被100整除)
     *
     * @param year year.
     * @return <code>true</code> if leap year
     */
    public static boolean isLeapYear(int year) {
        // Worked cases: 2000 passes the %400 test; 2024 passes the %4 and %100 test; 1900 fails
        // both (divisible by 100 but not 400), so it is false.
        boolean isLeapYear;
        isLeapYear = (year % 400 == 0);
        isLeapYear |= ((year % 4 == 0) && (year % 100 != 0));
        return isLeapYear;
    }

    /**
     * 格式化为MM-dd HH:mm
     *
     * @return the formatted timestamp string in the desired format.
     */
    public static String formatMonthDayHourMinute(long timeMillis) {
        // Builds a new formatter on every call. Any exception is printed and becomes an empty
        // string, the convention the other try/catch format methods below also follow.
        try {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatDayOfMonth(long timeMillis) {
        try {
            return new SimpleDateFormat("dd", Locale.getDefault()).format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatHourMinute(final long timeMillis) {
        try {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Gives the two-digit 24-hour hour, for example "07", which isLateNight parses back into an
     * int.
     */
    public static String formatHour(final long timeMillis) {
        try {
            return new SimpleDateFormat("HH", Locale.getDefault()).format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Output is always 14 digits, year through second, which is the layout that
     * describeMatchTimeWithLineBreak parses and that the extract methods slice.
     */
    public synchronized static String formatCompactDateTime(long timeMillis) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public synchronized static String formatCompactDateTimeCopy(long timeMillis) {
        try {
            return new SimpleDateFormat(COMPACT_DATE_TIME_PATTERN, Locale.getDefault()).format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw, and that is caught here and
     * returned as "".
     */
    public static String formatWithPattern(long timeMillis, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 格式化年月yyyy-MM
     */
    public static String formatYearMonth(long timeMillis) {
        return formatWithPatternDefaultLocale(timeMillis, "yyyy-MM");
    }

    /**
     * 格式化时间为15:21:53格式
     */
    public static String formatClockTime(long timeMillis) {
        return formatWithPatternDefaultLocale(timeMillis, "HH:mm:ss");
    }

    /**
     * 返回日期字符串 yy-MM-dd格式.
     */
    public static String formatShortDate(long timeMillis) {
        return formatWithPatternDefaultLocale(timeMillis, "yy-MM-dd");
    }

    /**
     * 返回全日期格式 yyyy-MM-dd格式.
     */
    public static String formatFullDate(long timeMillis) {
        return formatWithPatternDefaultLocale(timeMillis, "yyyy-MM-dd");
    }

    public static String formatMonthDay(final long timeMillis) {
        return formatWithPatternDefaultLocale(timeMillis, "MM-dd");
    }

    /**
     * Parsing with a ParsePosition returns null instead of throwing when the text does not match
     * yyyy-MM-dd. That null then fails inside formatDateWithLocale, which catches it and returns
     * "". On success the result is the full weekday name in the default locale.
     */
    public static String getWeekdayName(String date) {
        String dayName = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date dd = sdf.parse(date, new ParsePosition(0));
            dayName = formatDateWithLocale(dd, "EEEE", Locale.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayName;
    }

    /**
     * 格式化这一天是星期几
     */
    public static String formatWeekdayFull(long timeMillis) {
        return formatWithPatternDefaultLocale(timeMillis, "EEEE");
    }

    /**
     * 格式化这一天是星期几
     */
    public static String formatWeekdayShort(long timeMillis) {
        return formatWithPatternDefaultLocale(timeMillis, "E");
    }

    /**
     * 根据指定Pattern格式化时间timeMillis
     */
    public static String formatWithPatternDefaultLocale(long timeMillis, String pattern) {
        // Entry point for the shorter format helpers above; the locale is fixed to the device
        // default.
        return formatWithPatternLocale(timeMillis, pattern, Locale.getDefault());
    }

    /**
     * 根据指定Pattern和Locale格式化时间timeMillis
     */
    public static String formatWithPatternLocale(long timeMillis, String pattern, Locale locale) {
        return formatDateWithLocale(new Date(timeMillis), pattern, locale);
    }

    /**
     * The catch covers both an invalid pattern and a null date, so callers get "" instead of an
     * exception.
     */
    public static String formatDateWithLocale(Date date, String pattern, Locale locale) {
        try {
            return new SimpleDateFormat(pattern, locale).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 当前时间，单位毫秒
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间是否是夜间，夜间为0-8点及23点以后
     */
    public static boolean isLateNight() {
        // The hour string is parsed back into a number. For example "07" gives 7 and returns true,
        // "23" returns true, and "09" returns false. If formatHour returns "", the check is
        // skipped and the result is false.
        long currentTime = System.currentTimeMillis();
        String hour = formatHour(currentTime);
        if (!TextUtils.isEmpty(hour)) {
            int hourOfDay = Integer.parseInt(hour);
            if ((hourOfDay >= 0 && hourOfDay <= 8) || hourOfDay >= 23) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前时间是否是日间，日间为9-22点
     */
    public static boolean isDaytime() {
        // Reads the hour from Calendar, not from the formatted string. For hours 0 to 23 it
        // returns true exactly when isLateNight would return false.
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        return hourOfDay > 8 && hourOfDay < 23 ? true : false;
    }


    /**
     * 根据timestamp和pattern格式化时间的字符串
     *
     * @return the date
     * @parameter pattern can be an arbitrary string, for example, "YYYY/mm/DD"
     * or "MM.DD.YY", "YYYY year mm month" etc
     */
    public static String formatWithPatternOrDefault(long timestamp, String pattern) {
        // Unlike formatWithPattern there is no try/catch here, so an invalid pattern throws to the
        // caller. Only an empty or null pattern falls back to yyyy-MM-dd.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(new Date(timestamp));
    }

    /**
     * 变成unix time 单位是毫秒
     */
    public static long parseToMillis(String dateString, String pattern) {
        // An empty or null input gives 0. A ParseException also leaves 0, so callers cannot tell a
        // failure apart from the epoch.
        if (TextUtils.isEmpty(dateString)) {
            return 0L;
        }
        long timestamp = 0;
        if (TextUtils.isEmpty(pattern)) {
            pattern = DATE_TIME_PATTERN;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            // parse(String) needs only a matching prefix, so trailing text after the pattern is
            // ignored.
            timestamp = formatter.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 重新格式化时间，type用来指定格式化的模式。<br/>
     *
     * @return the formatted timestamp string in the desired format.
     */
    public static String reformatDateTime(String dateInStr, String fromPattern, String toPattern) {
        // An empty or null input is returned unchanged, null included. Otherwise the source
        // pattern defaults to DATE_TIME_PATTERN and the target to MM-dd HH:mm, so "… 14:05:00"
        // becomes "… 14:05" with the month and day in front.
        if (TextUtils.isEmpty(dateInStr)) {
            return dateInStr;
        }

        if (TextUtils.isEmpty(fromPattern)) {
            fromPattern = DATE_TIME_PATTERN;
        }
        if (TextUtils.isEmpty(toPattern)) {
            toPattern = "MM-dd HH:mm";
        }

        // If parsing fails the timestamp is 0, and the result is the epoch formatted in the local
        // time zone, not an empty string.
        long timestamp = parseToMillis(dateInStr, fromPattern);
        return formatWithPatternOrDefault(timestamp, toPattern);
    }

    public static String formatUnixSeconds(String unixTimeSeconds, String pattern) {
        // The input is in seconds and is multiplied by 1000; for example "1500000000" becomes
        // 1,500,000,000,000 ms before it is formatted.
        long timeMillis = NumberFormatter.parseLong(unixTimeSeconds) * 1000L;
        return formatWithPatternOrDefault(timeMillis, pattern);
    }

    public static String describeMatchTime(String  matchTime, long startTime) {
        return describeMatchTimeWithLineBreak(matchTime, startTime, false);
    }

    /**
     * 描述比赛时间与startTime的时间差，差值不小于0时返回“赛中”，否则返回“赛前”
     */
    public static String describeMatchTimeWithLineBreak(String  matchTime, long startTime, boolean breakLine) {
        String matchTimeDesc = "";
        // Needs at least 14 characters (yyyyMMddHHmmss) and a positive startTime; otherwise the
        // result is "".
        if (!TextUtils.isEmpty(matchTime) && matchTime.length() >= 14 && startTime > 0) {
            // An unparseable matchTime gives 0 here, so dur turns negative and the "赛前" branch
            // runs with a very large hour count.
            long matchTimeMillis = parseToMillis(matchTime, "yyyyMMddHHmmss");
            long dur = matchTimeMillis - startTime;
            if (dur >= 0) {
                // Worked example: dur = 5,400,000 ms gives seconds = 5400, which is at least 3600.
                // That makes 1 hour and 5400 % 3600 / 60 = 30 minutes, so the result is
                // "赛中1小时30分", or "赛中1小\n时30分" when breakLine is true. Under an hour, for example
                // 1500 s, the result is "赛中0小时25分".
                long seconds = dur / 1000;
                if (seconds < 60 * 60) {
                    matchTimeDesc = "赛中0小" + (breakLine ? "\n时" : "时") + seconds / 60 + "分";
                } else {
                    matchTimeDesc = "赛中" + seconds / (60 * 60) + "小" + (breakLine ? "\n时" : "时") + seconds % (60 * 60) / 60 + "分";
                }
            } else {
                // Same arithmetic on the absolute gap. A match 45 minutes after startTime (dur =
                // -2,700,000) gives "赛前0小时45分".
                long seconds = Math.abs(dur) / 1000;
                if (seconds < 60 * 60) {
                    matchTimeDesc = "赛前0小" + (breakLine ? "\n时" : "时") + seconds / 60 + "分";
                } else {
                    matchTimeDesc = "赛前" + seconds / (60 * 60) + "小" + (breakLine ? "\n时" : "时") + seconds % (60 * 60) / 60 + "分";
                }
            }
        }
        return matchTimeDesc;
    }


    /**
     * 从yyyyMMddHHmm格式的时间中抽取出HH:mm
     */
    public static String extractTimeOfDay(String rawTime) {
        // Needs at least 12 characters; "201503081405" gives "14:05". Shorter input gives "".
        StringBuilder sb = new StringBuilder();
        if (rawTime.length() > 11) {
            sb.append(rawTime.substring(8, 10));
            sb.append(":");
            sb.append(rawTime.substring(10, 12));
        }
        return sb.toString();
    }

    /**
     * 抽取两位数的年份
     */
    public static String extractTwoDigitYear(String rawTime) {
        // "2015…" gives "15".
        if (rawTime.length() >= 4) {
            return rawTime.substring(2, 4);
        }
        return "";
    }

    public static String extractYear(String rawTime) {
        if (rawTime.length() >= 4) {
            return rawTime.substring(0, 4);
        }
        return "";
    }

    public static String extractMonth(String rawTime) {
        if (rawTime.length() >= 6) {
            return rawTime.substring(4, 6);
        }
        return "";
    }

    public static String extractDay(String rawTime) {
        if (rawTime.length() >= 8) {
            return rawTime.substring(6, 8);
        }
        return "";
    }

    /**
     * Returns everything from index 8 on. A string of exactly 8 characters therefore gives "", and
     * a 14-character one gives HHmmss.
     */
    public static String extractTime(String rawTime) {
        if (rawTime.length() >= 8) {
            return rawTime.substring(8);
        }
        return "";
    }


    /**
     * Debug dump with no return value: it logs the default zone, every available zone ID, and the
     * current time shown several ways through LogUtils.e.
     */
    public static void logTimeZoneInfo() {
        final Calendar calendar = Calendar.getInstance();
        final TimeZone timeZone = calendar.getTimeZone();
        LogUtils.e(timeZone.getID()+" "+timeZone.getDisplayName());

        String[] timeZoneNames = TimeZone.getAvailableIDs();
        for(int i=0;i<timeZoneNames.length;i++){
            LogUtils.e( timeZoneNames[i] );
        }
        LogUtils.e( "ids:"+Arrays.toString(timeZoneNames) );

        final Date nd =new Date();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        String now = format.format(nd);
        LogUtils.e("now:" + now);

        Calendar gregorianCalendar = GregorianCalendar.getInstance();

        LogUtils.e( "gc.getTime():"+gregorianCalendar.getTime() );
        LogUtils.e( "gc.getTimeInMillis():"+ new Date( gregorianCalendar.getTimeInMillis() ) );

        Calendar cal = new GregorianCalendar();

        LogUtils.e("时区："+cal.getTimeZone().getID()+"  ");
        LogUtils.e("时间：" + cal.get(Calendar.HOUR_OF_DAY)
                + ":" + cal.get(Calendar.MINUTE));
        cal.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));//设置时区
        LogUtils.e("时区：" + cal.getTimeZone().getID() + "  ");
        LogUtils.e("时间：" + cal.get(Calendar.HOUR_OF_DAY)
                + ":" + cal.get(Calendar.MINUTE));

        final Date m = new Date();

        Calendar utcCal = Calendar.getInstance();
        // Subtracting the zone and daylight offsets shifts the calendar's fields so that they read
        // as UTC wall-clock time.
        long milisDiff = utcCal.get(Calendar.ZONE_OFFSET)
                + utcCal.get(Calendar.DST_OFFSET);
        utcCal.add(Calendar.MILLISECOND, -(int) milisDiff);
        LogUtils.e("UTC:"+new Date(utcCal.getTimeInMillis()));

        Calendar cal2 = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT");
        cal2.setTimeZone(tz);
        LogUtils.e(""+cal.getTime());
        LogUtils.e(""+cal.getTimeInMillis());

        String dateTime = "2014-08-23T09:20:05Z";

        // The first parse uses an explicit UTC zone. The second formatter has no zone set until it
        // is given one further down, so the two logs of nowDate differ by the local offset.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {

            date = formatter.parse(dateTime);
            LogUtils.e( date.toString() );
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date nowDate = new Date();
            LogUtils.e(formatter.format(nowDate));
            String rt = "2014-08-27T18:02:59.676Z";
            LogUtils.e(formatter.format(formatter.parse(rt))+"***********");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            LogUtils.e( formatter.format(nowDate) );
            LogUtils.e( "-----------" );
            LogUtils.e(formatter.format(formatter.parse(rt))+"***********");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String utcTime = currentTimeUtcString();
        String gmt1String = formatInTimeZone(utcTime,"GMT-1:00");
        String gmt2String = formatInTimeZone(utcTime,"GMT-2:00");
        String gmt3String = formatInTimeZone(utcTime,"GMT-3:00");
        String gmt4String = formatInTimeZone(utcTime,"GMT-4:00");
        String gmt5String = formatInTimeZone(utcTime,"GMT-5:00");
        String gmt6String = formatInTimeZone(utcTime,"GMT-6:00");
        String gmt7String = formatInTimeZone(utcTime,"GMT-7:00");
        String gmt8String = formatInTimeZone(utcTime,"GMT-8:00");

        LogUtils.e("GMT-1 "+gmt1String);
        LogUtils.e("GMT-2 "+gmt2String);
        LogUtils.e("GMT-3 "+gmt3String);
        LogUtils.e("GMT-4 "+gmt4String);
        LogUtils.e("GMT-5 "+gmt5String);
        LogUtils.e("GMT-6 "+gmt6String);
        LogUtils.e("GMT-7 "+gmt7String);
        LogUtils.e("GMT-8 "+gmt8String);
    }

    /**
     * 将本地时间格式化成不同时区的时间
     * @param dateString 时间的字符化串
     * @param gmt 时区的字符化串
     */
    public synchronized static String formatInTimeZone(String dateString,String gmt){
        // The string is parsed in the default zone, so it is read as local time, and the same
        // instant is then printed in the given zone. A ParseException leaves the result null, not
        // "".
        String retStr = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(dateString);
            formatter.setTimeZone( TimeZone.getTimeZone(gmt) );
            retStr=formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return retStr;
    }

    /** 当前UTC**/
    public static String currentTimeUtcString() {
        StringBuffer timeString = new StringBuffer();
        Calendar cal = Calendar.getInstance();          //获取当前日期
        long milisDiff = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);  //当前时区与UTC的偏移
        cal.add(Calendar.MILLISECOND, -(int) milisDiff);
        // The fields are appended without zero padding, for example hour 4 minute 5 second 9 gives
        // "4:5:9". Because the fields are separated, formatInTimeZone's yyyy-MM-dd HH:mm:ss parse
        // still accepts the result.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        timeString.append(year).append("-").append(month).append("-").append(day).append(" ").append(hour).append(":")
                .append(minute).append(":").append(second);
        return timeString.toString();
    }
}
