package com.jalnoren;

/**
 * Same fields and formatting as Date. Changes to the arithmetic must be kept in step with Date and
 * with the Date_Android(Date) constructor, which repeats setFields inline.
 */
public class Date_Android {
    private long millis;
    int year;
    private int month;
    private int day;
    private int hour;
    private int hourOfDay;
    private int minute;
    private int second;
    private int amPm;

    /**
     * Every field but millis is derived here, so this must run after any change to millis. hour
     * runs 0 to 11 and amPm tells morning from afternoon.
     */
    private void setFields(long millis) {
        this.millis = millis;
        millis /= 1000;
        second = (int) (millis % 60);
        millis /= 60;
        minute = (int) (millis % 60);
        millis /= 60;
        hourOfDay = (int) (millis % 24);
        millis /= 24;
        if (hourOfDay >= 12) {
            hour = hourOfDay - 12;
            amPm = 1;
        } else {
            hour = hourOfDay;
            amPm = 0;
        }

        // Compute Gregorian year, month, and day from the Julian day number.

        long jdNumber = 2440588 + this.millis / 86400000L + 32044;
        // this.millis / 86400000 counts whole days since the epoch, and adding 2440588 gives the
        // Julian day number. The local month holds centuries, temp years within the century, and
        // day the month counted from March. day / 10 is 1 only for January and February, which
        // fall in the next year. For millis = 0 this gives 1/1/1970.
        long month = (4 * jdNumber + 3) / 146097;
        jdNumber -= (146097 * month) / 4;
        long temp = (4 * jdNumber + 3) / 1461;
        jdNumber -= (1461 * temp) / 4;
        long day = (5 * jdNumber + 2) / 153;

        this.day = (int) (jdNumber - (153 * day + 2) / 5 + 1);
        this.month = (int) (1 + 2 + day - (12 * (day / 10)));
        this.year = (int) (100 * month + temp - 4800 + (day / 10));
    }

    /**
     * Allocates a Date and initializes it so that it represents the time at which it was allocated, measured to the nearest millisecond.
     */
    public Date_Android() {
        setFields((new java.util.Date()).getTime());
    }

    /**
     * Allocates a Date representing the current time shifted by the given number of minutes.
     * 
     * @param minutes
     *            Number of minutes to add to the current time.
     */
    public Date_Android(int minutes) {
        // The first call only captures the current millis; the second recomputes every field after
        // the shift.
        setFields((new java.util.Date()).getTime());
        millis += 60000L * minutes;
        
        setFields(millis);
    }

    /**
     * Allocates a Date for the given number of milliseconds since January 1, 1970, 00:00:00 GMT.
     */
    public Date_Android(long millis) {
        setFields(millis);
    }

    private Date source;

    /**
     * Creates a Date_Android holding the same point in time as the given Date.
     */
    public Date_Android(Date source) {
        // Only source.getValue() is read, once; the fields follow with the same steps as
        // setFields. A null source throws NullPointerException.
        this.source = source;

        millis = this.source.getValue();

        long value = millis / 1000;
        second = (int) (value % 60);
        value /= 60;
        minute = (int) (value % 60);
        value /= 60;
        hourOfDay = (int) (value % 24);
        value /= 24;
        if (hourOfDay >= 12) {
            hour = hourOfDay - 12;
            amPm = 1;
        } else {
            hour = hourOfDay;
            amPm = 0;
        }

        // Compute Gregorian year, month, and day from the Julian day number.

        long jdNumber = 2440588 + millis / 86400000L + 32044;
        long month = (4 * jdNumber + 3) / 146097;
        jdNumber -= (146097 * month) / 4;
        long temp = (4 * jdNumber + 3) / 1461;
        jdNumber -= (1461 * temp) / 4;
        long day = (5 * jdNumber + 2) / 153;

        this.day = (int) (jdNumber - (153 * day + 2) / 5 + 1);
        this.month = (int) (1 + 2 + day - (12 * (day / 10)));
        this.year = (int) (100 * month + temp - 4800 + (day / 10));
    }

    public long getValue() {
        return millis;
    }

    /**
     * Returns the year in this Date
     */
    public int getYear() {
        return year;
    }

    /**
     * Returns the month in this Date
     */
    public int getMonth() {
        return month;
    }

    /**
     * Returns the day of month in this Date
     */
    public int getDay() {
        return day;
    }

    /**
     * Returns the hour in the day, using a 12-hour clock
     */
    public int getHour() {
        return hour;
    }

    /**
     * Returns the hour in the day, using a 24-hour clock
     */
    public int getHourOfDay() {
        return hourOfDay;
    }

    /**
     * Returns the minutes in this Date
     */
    public int getMinute() {
        return minute;
    }

    /**
     * Returns the seconds in this Date
     */
    public int getSecond() {
        return second;
    }

    /**
     * Returns 0 if the specified time occurs before noon, and 1 if it occurs at noon or later
     */
    public int getAM_PM() {
        return amPm;
    }

    /**
     * The localization is not consulted; the format is always M/d/Y.
     */
    public String getDateString(ILocalization l) {
        return getString_Fast("M/d/Y");
    }

    /**
     * The localization is not consulted; the format is always h:m:s x.
     */
    public String getTimeString(ILocalization l) {
        return getString_Fast("h:m:s x");
    }

    /**
     * Converts this Date to user readable text.<br>
     * Use format characters with the following meanings:<BR>
     * Y will display the year as 4 digits.<br>
     * y will display the last 2 digits of the year.<br>
     * M will display the month.<br>
     * d will display the day of month.<br>
     * h will display the hour in 12 hour format.<br>
     * H will display the hour in 24 hour format.<br>
     * m will display the minute as 2 digits.<br>
     * s will display the second as 2 digits.<br>
     * x will display am or pm depending on data.<br>
     * All other characters will be printed directly to the output.
     */
    public String getString_Fast(String format) {
        int formatLen = format.length();
        if (formatLen <= 0) {
            return "";
        }

        String text;
        StringBuffer buff = new StringBuffer();
        // Each code is padded with leading zeros or cut from the left to its width, so y for 1970
        // gives "70". Example: "h:m:s x" at 13:05:09 gives "01:05:09 pm". A null format throws
        // NullPointerException.
        for (int i = 0; i < formatLen; i++) {
            char cur = format.charAt(i);
            String data;
            int dataLen;

            switch (cur) {
            case 'Y':
                data = Integer.toString(year);
                dataLen = 4;
                break;

            case 'y':
                data = Integer.toString(year);
                dataLen = 2;
                break;

            case 'M':
                data = Integer.toString(month);
                dataLen = 2;
                break;

            case 'd':
                data = Integer.toString(day);
                dataLen = 2;
                break;

            case 'h':
                int t = 0;
                // hour is 0 both at 00:xx and at 12:xx; only the afternoon case prints 12, so
                // midnight prints "00".
                if (hour == 0 && amPm == 1) {
                    t = 12;
                } else {
                    t = hour;
                }
                data = Integer.toString(t);
                dataLen = 2;
                break;

            case 'H':
                data = Integer.toString(hourOfDay);
                dataLen = 2;
                break;

            case 'm':
                data = Integer.toString(minute);
                dataLen = 2;
                break;

            case 's':
                data = Integer.toString(second);
                dataLen = 2;
                break;

            case 'x':
                if (amPm == 0) {
                    data = "am";
                } else {
                    data = "pm";
                }
                dataLen = 2;
                break;

            default:
                data = String.valueOf(cur);
                dataLen = 1;
                break;
            }

            // Format data.
            int LZ = dataLen - data.length();
            for (; LZ > 0; LZ--) {
                buff.append('0');
            }
            if (LZ < 0) {// Trim excess leading characters.
                data = data.substring(-LZ);
            }
            buff.append(data);
        }

        text = buff.toString();

        return text;
    }

    private static Date_Android now() {
        return new Date_Android((new java.util.Date()).getTime());
    }

    /**
     * Compares calendar fields as held, so both dates are matched by UTC day unless already
     * shifted.
     */
    public boolean isToday() {
        return isSameDay(now());
    }

    private boolean isSameDay(Date_Android other) {
        return year == other.year && month == other.month && day == other.day;
    }

    /**
     * Orders by millis only; the same instant gives 0.
     */
    public int compareTo(Date_Android other) {
        if (millis > other.millis) {
            return 1;
        } else if (millis < other.millis) {
            return -1;
        } else {
            return 0;
        }

    }
}
