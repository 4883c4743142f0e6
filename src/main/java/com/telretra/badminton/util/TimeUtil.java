/*
 * Turns a past timestamp, in seconds or milliseconds, into a relative Chinese label for minutes,
 * hours or days ago. Gaps of 30 days or more fall back to a yyyy-MM-dd date.
 */
package com.telretra.badminton.util;

import java.util.Date;

public class TimeUtil {

    private static final int SECOND = 1000;
    private static final int MINUTE = 60 * SECOND;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;

    public static String getTimeAgo(long sourceStamp) {
        // 秒级时间戳需转成毫秒
        if (sourceStamp < 1000000000000L) {
            // Values below 10^12 are read as seconds and scaled to milliseconds, so 1500000000
            // becomes 1500000000000.
            sourceStamp *= 1000;
        }

        long currTimeStamp = System.currentTimeMillis();
        // Future and non-positive stamps return null, so callers must handle a null label.
        if (sourceStamp > currTimeStamp || sourceStamp <= 0)
            return null;
        String timeAgo = null;
        // Bands are tested from the smallest gap up: under 1, 2, 50 and 90 minutes, then under 1
        // day, 2 days and 30 days. Counts use integer division, so a 200-minute gap gives 200/60 =
        // 3 hours. 30L keeps 30 days at 2,592,000,000 ms, which is past the int limit, in long
        // arithmetic.
        if ((currTimeStamp - sourceStamp) < MINUTE)
            timeAgo = "刚刚";
        else if ((currTimeStamp - sourceStamp) < MINUTE * 2)
            timeAgo = "1 分钟前";
        else if ((currTimeStamp - sourceStamp) < MINUTE * 50)
            timeAgo = (currTimeStamp - sourceStamp) / MINUTE + " 分钟前";
        else if ((currTimeStamp - sourceStamp) < 90 * MINUTE)
            timeAgo = "1 小时前";
        else if ((currTimeStamp - sourceStamp) < DAY)
            timeAgo = (currTimeStamp - sourceStamp) / HOUR + " 小时前";
        else if ((currTimeStamp - sourceStamp) < 2 * DAY)
            timeAgo = "昨天";
        else if ((currTimeStamp - sourceStamp) < 30L * DAY)
            timeAgo = (currTimeStamp - sourceStamp) / DAY + " 天前";
        else
            timeAgo = DateUtil.formatDate(new Date(sourceStamp), "yyyy-MM-dd");
        return timeAgo;
    }

}
