/*
 * Models a time zone as a fixed raw offset plus an optional one-hour daylight shift, and reads a
 * catalogue of named zones from the "TimeZones.dat" resource. loadZones parses that resource once
 * into a static tree of OffsetGroup, RegionGroup and zone-name strings and caches it.
 * getTimeZoneByName and getTimeZones walk that tree, joining region and zone names with "/" and
 * taking the offset from the enclosing group. getLocalDate shifts a UTC instant by the raw offset,
 * adding an hour inside a fixed March-to-November daylight window computed with
 * java.util.Calendar. getOffsetString and getTimeZoneDisplayName format offsets as "(UTC+h:mm)".
 */
package com.jalnoren;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

public class TimeZone_Android extends TimeZone
{
    private final String zoneId;
    private final int rawOffset;
    private final boolean observesDst;

    /**
     * Parsed catalogue shared by all callers and filled by the first successful loadZones call; if
     * loading throws, it stays null and the next call tries again.
     */
    private static Vector offsetGroups = null;

    public TimeZone_Android(String id, int offset, boolean dst) {
    	super(id, offset, dst);
        zoneId = id;
        rawOffset = offset;
        observesDst = dst;
    }

    @Override
    public String getID() {
        return zoneId;
    }

    @Override
    public int getRawOffset() {
        return rawOffset;
    }

    @Override
    public int getFullOffset() {
        // The extra hour is added whenever the zone observes DST, whatever the date; e.g. a raw
        // offset of -18000000 with DST gives -14400000.
        return rawOffset + (observesDst ? 3600000 : 0);
    }

    public Date_Android getLocalDate(Date_Android utcDate)
    {
        // Example: raw offset -18000000 on a July instant gives value - 18000000 + 3600000 = value
        // - 14400000, i.e. UTC-4.
        if (observesDst && isInDaylightTime(utcDate)) {
            return new Date_Android(utcDate.getValue() + rawOffset + 3600000L);
        } else {
            return new Date_Android(utcDate.getValue() + rawOffset);
        }
    }

    private boolean isInDaylightTime(Date_Android utcDate) {
        // DST is taken to run from the second Sunday in March to the first Sunday in November.
        long kHomeDstBegins = transitionMillis(2, 3, utcDate.year);
        long kHomeDstEnds = transitionMillis(1, 11, utcDate.year);
        // Both comparisons are strict, so an instant exactly at either transition counts as
        // standard time.
        return utcDate.getValue() > kHomeDstBegins && utcDate.getValue() < kHomeDstEnds;
    }

    /**
     * Returns the time of the given Sunday of the month (1 = first Sunday) at 02:00.
     */
    private long transitionMillis(int sundayOrdinal, int month, int year) {
        // Calendar.getInstance starts from the current time in the JVM default zone; every field
        // below is overwritten, so only that zone carries over and 02:00 is local time there, not
        // in this zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.HOUR_OF_DAY, 2);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Steps through days 1, 2, ... until one is a Sunday; e.g. if the 1st is a Wednesday the
        // loop stops at day 5.
        int day = 0;
        do {
            day++;
            calendar.set(Calendar.DAY_OF_MONTH, day);
        } while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);

        // Each later ordinal adds a week; with the first Sunday on the 5th, ordinal 2 gives the
        // 12th.
        calendar.set(Calendar.DAY_OF_MONTH, day + (sundayOrdinal - 1) * 7);
        return calendar.getTime().getTime();
    }

    public static TimeZone_Android getDefault(boolean dst) {
        java.util.TimeZone tz = java.util.TimeZone.getDefault();
        // The DST flag comes from the caller, not from the platform zone.
        return new TimeZone_Android(tz.getID(), tz.getRawOffset(), dst);
    }

    public static TimeZone_Android getDefault(String id, boolean dst) {
        // The offset comes from the default zone whatever id is passed, so id and offset need not
        // agree.
        return new TimeZone_Android(id, java.util.TimeZone.getDefault().getRawOffset(), dst);
    }

    public static String getOffsetString(int offsetMillis)
    {
        boolean negative = false;
        if (offsetMillis < 0) {
            negative = true;
            offsetMillis = -offsetMillis;
        }
        int kSecondsMinutes = 60;
        int kOffsetMillisMinutes = 1000 * kSecondsMinutes;
        int kSecondsHours = kSecondsMinutes * 60;
        int kOffsetMillisHours = 1000 * kSecondsHours;
        // Taking the minutes modulo 60 keeps only the part beyond whole hours, and seconds are
        // dropped. Example: -19800000 becomes 19800000, so minutes = 330 % 60 = 30 and hours = 5,
        // giving "(UTC-5:30)"; zero gives "(UTC+0:00)".
        int minutes = (offsetMillis / kOffsetMillisMinutes) % kSecondsMinutes;
        int hours = offsetMillis / kOffsetMillisHours;
        String minutesStr = String.valueOf(minutes);
        while (minutesStr.length() < 2) {
            minutesStr = "0" + minutesStr;
        }
        return "(UTC" + (negative ? "-" : "+") + String.valueOf(hours) + ":" + minutesStr + ")";
    }

    /**
     * Returns valid timezone from the list for a given timezone id
     *
     * @param id id of timezone
     * @param dst DST active for this TZ?
     * @return specified timezone
     */
    public static TimeZone_Android getTimeZoneByName(String id, boolean dst) {
        try {
            Vector offsetGroups = loadZones();
            for (int i = 0, groupCount = offsetGroups.size(); i < groupCount; i++) {
                OffsetGroup og = (OffsetGroup)offsetGroups.elementAt(i);
                for (int j = 0, regionCount = og.regionGroups.size(); j < regionCount; j++) {
                    RegionGroup rg = (RegionGroup)og.regionGroups.elementAt(j);
                    for (int k = 0, zoneCount = rg.timeZones.size(); k < zoneCount; k++) {
                        String tz = (String)rg.timeZones.elementAt(k);
                        // A region with an empty name adds no prefix, so the lookup key is just
                        // the zone name; otherwise it is, for example, "Europe/Berlin".
                        String tzName = (rg.name.length() > 0 ? rg.name + "/" : "") + tz;
                        // The comparison is case-sensitive, unlike equals.
                        if (tzName.equals(id)) {
                            // The first match wins and keeps the caller's id and DST flag, with
                            // the offset of the group holding the match.
                            return new TimeZone_Android(id, og.rawOffset, dst);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // Reached both when nothing matches and when loading or parsing throws, since the catch
        // swallows every exception.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TimeZone_Android)) {
            return false;
        }

        // Two zones are equal when their IDs match ignoring case; offset and DST are not compared.
        return zoneId.equalsIgnoreCase(((TimeZone_Android)o).getID());
    }

    public static TimeZone_Android[] getTimeZones() {
        TimeZone_Android[] timeZoneList;
        try {
            Vector resultList = new Vector();
            Vector offsetGroups = loadZones();
            for (int i = 0, groupCount = offsetGroups.size(); i < groupCount; i++) {
                OffsetGroup og = (OffsetGroup) offsetGroups.elementAt(i);
                for (int j = 0, regionCount = og.regionGroups.size(); j < regionCount; j++) {
                    RegionGroup rg = (RegionGroup) og.regionGroups.elementAt(j);
                    for (int k = 0, zoneCount = rg.timeZones.size(); k < zoneCount; k++) {
                        String tz = (String) rg.timeZones.elementAt(k);
                        String tzName = (rg.name.length() > 0 ? rg.name + "/" : "") + tz;
                        // Every catalogue entry is built with DST off.
                        resultList.addElement(new TimeZone_Android(tzName, og.rawOffset, false));
                    }
                }
            }
            timeZoneList = new TimeZone_Android[resultList.size()];
            resultList.copyInto(timeZoneList);
        } catch (Exception e) {
            // A loading failure yields null rather than a partial array.
            timeZoneList = null;
        }

        return timeZoneList;
    }

    public static String getTimeZoneDisplayName(TimeZone tz) {
        int offset = tz.getRawOffset();
        boolean negative = false;
        if (offset < 0) {
            negative = true;
            offset = -offset;
        }

        int kSecondsMinutes = 60;
        int kOffsetMillisMinutes = 1000 * kSecondsMinutes;
        int kSecondsHours = kSecondsMinutes * 60;
        int kOffsetMillisHours = 1000 * kSecondsHours;
        int minutes = (offset / kOffsetMillisMinutes) % kSecondsMinutes;
        int hours = offset / kOffsetMillisHours;
        String minutesStr = String.valueOf(minutes);
        while (minutesStr.length() < 2) {
            minutesStr = "0" + minutesStr;
        }
        // Same offset arithmetic as getOffsetString, with the zone ID and a space in front.
        return tz.getID() + " (UTC" + (negative ? "-" : "+") + String.valueOf(hours) + ':' + minutesStr + ")";
    }

    /**
     * Expected layout, read with DataInputStream's big-endian ints: an offset-group count, then
     * for each group its raw offset and region count; each region is a length byte, that many
     * UTF-8 bytes of name and a zone count, followed by the zone names in the same length-prefixed
     * form.
     */
    private static Vector loadZones() throws Exception {
        if (offsetGroups == null) {
            InputStream is = Resources.getInstance().openInputStream("TimeZones.dat");
            if (is == null) {
                throw new Exception("TimeZone description file missing");
            }
            DataInputStream dis = new DataInputStream(is);
            try {
            int offsetCount = dis.readInt();
            Vector groups = new Vector(offsetCount);
            for (int i = 0; i < offsetCount; i++) {
                int rawOffset = dis.readInt();
                OffsetGroup og = new OffsetGroup();
                og.rawOffset = rawOffset;
                groups.addElement(og);

                int regionCount = dis.readInt();
                for (int j = 0; j < regionCount; j++) {
                    int strLen = dis.readByte();
                    byte[] strBuf = new byte[strLen];
                    dis.readFully(strBuf);
                    RegionGroup rg = new RegionGroup();
                    rg.name = new String(strBuf, "UTF-8");
                    og.regionGroups.addElement(rg);

                    int tzCount = dis.readInt();
                    for (int k = 0; k < tzCount; k++) {
                        strLen = dis.readByte();
                        strBuf = new byte[strLen];
                        dis.readFully(strBuf);
                        String tz = new String(strBuf, "UTF-8");
                        rg.timeZones.addElement(tz);
                    }
                }
            }
            // The cache is assigned only after the whole file has been parsed, so a failure midway
            // never leaves a partial tree behind.
            offsetGroups = groups;
            } finally {
                // The stream is closed whether parsing succeeds or throws.
                dis.close();
            }
        }

        return offsetGroups;
    }

    /**
     * One raw offset shared by all regions and zone names under it.
     */
    public static class OffsetGroup {
        public final Vector regionGroups = new Vector();
        public int rawOffset;
    }

    /**
     * name may be empty; timeZones holds String zone names.
     */
    public static class RegionGroup {
        public String name;
        public final Vector timeZones = new Vector();
    }

}
