/*
 * Represents a named time zone as a fixed raw UTC offset in milliseconds plus a flag for a
 * one-hour daylight shift, and turns UTC Date values into local ones. Zones come from a binary
 * TimeZones.dat resource that loadZones parses once into offset groups, each holding region groups
 * of short zone IDs. getTimeZoneByName and getTimeZones walk that tree and join region and short
 * ID into full names. Resources.setInstance must run before any lookup, since loading opens the
 * file through the shared Resources instance.
 */
package com.jalnoren;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class TimeZone {
    private final String id;
    private final int rawOffset;
    private final boolean observesDst;

    /**
     * Parsed offset groups shared by all lookups; stays null until a load completes, so a failed
     * load is retried on the next call.
     */
    private static Vector zones = null;

    TimeZone(String id, int rawOffset, boolean observesDst) {
        this.id = id;
        this.rawOffset = rawOffset;
        this.observesDst = observesDst;
    }

    public String getID() {
        return id;
    }

    int getRawOffset() {
        return rawOffset;
    }

    /**
     * Adds the hour whenever the flag is set, whatever the date: a raw offset of -18000000 gives
     * -14400000.
     */
    public int getFullOffset() {
        return rawOffset + (observesDst ? 3600000 : 0);
    }

    /**
     * Shifts the UTC millis by the offset, so the new Date's fields read as local wall-clock
     * values; the daylight check uses the UTC instant and its year.
     */
    public Date getLocalDate(Date utc) {
        if (observesDst && isInDst(utc)) {
            return new Date(utc.getValue() + rawOffset + 3600000);
        } else {
            return new Date(utc.getValue() + rawOffset);
        }
    }

    /**
     * Both bounds are exclusive, and they are computed by Calendar in the JVM default zone while
     * the date's millis are UTC.
     */
    private boolean isInDst(Date date) {
        // From the second Sunday of March to the first Sunday of November.
        long dstStart = transitionMillis(2, 3, date.year);
        long dstEnd = transitionMillis(1, 11, date.year);

        return date.getValue() > dstStart && date.getValue() < dstEnd;
    }

    /**
     * day picks which Sunday (1 for first, 2 for second) and month is 1-based. For March 2024,
     * March 1 is a Friday, so the loop stops at curDay 3; day 2 adds 7, giving March 10 at 02:00.
     */
    private long transitionMillis(int day, int month, int year) {

        int curDay = 0;
        int dayOfWeek = 0;
        java.util.Calendar cal = java.util.Calendar.getInstance();

        cal.set(java.util.Calendar.YEAR, year);
        // month is 0-based in Calendar
        cal.set(java.util.Calendar.MONTH, month - 1);
        // Transitions are placed at 02:00 local time; without clearing minutes, seconds and millis
        // the current clock values would leak into the result.
        cal.set(java.util.Calendar.HOUR_OF_DAY, 2);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);

        do {
            curDay++;
            cal.set(java.util.Calendar.DAY_OF_MONTH, curDay);
            dayOfWeek = cal.get(java.util.Calendar.DAY_OF_WEEK);

        } while (dayOfWeek != java.util.Calendar.SUNDAY);

        // curDay now has the first Sunday in the month
        // Now move forward to the desired Sunday
        curDay += (day - 1) * 7;

        cal.set(java.util.Calendar.DAY_OF_MONTH, curDay);
        return cal.getTime().getTime();

    }

    /**
     * Takes only the JVM default zone's ID and raw offset; daylight handling comes solely from the
     * caller's flag.
     */
    public static TimeZone getDefault(boolean observesDst) {
        java.util.TimeZone defaultTimeZone = java.util.TimeZone.getDefault();
        return new TimeZone(defaultTimeZone.getID(), defaultTimeZone.getRawOffset(), observesDst);
    }

    /**
     * Works on the absolute value and prints the sign separately; hours are not zero-filled. For
     * -16200000: minutes 16200000 / 60000 = 270, % 60 = 30, hours 4, giving "(UTC-4:30)"; 0 gives
     * "(UTC+0:00)".
     */
    public static String getOffsetString(int offset) {
        boolean negativeDiff = false;
        if (offset < 0) {
            offset = -offset;
            negativeDiff = true;
        }

        int minutes = offset / 60000 % 60;

        int hours = offset / 3600000;

        String zeroFilledMinutes = String.valueOf(minutes);
        while (zeroFilledMinutes.length() < 2) {
            zeroFilledMinutes = "0" + zeroFilledMinutes;
        }

        return "(UTC" + (negativeDiff ? "-" : "+") + String.valueOf(hours) + ":" + zeroFilledMinutes + ")";
    }

    /**
     * Names must match exactly, case included; the first hit wins and takes its group's raw
     * offset. Returns null when nothing matches or when loading fails, since every exception is
     * swallowed.
     */
    public static TimeZone getTimeZoneByName(String name, boolean observesDst) {
        try {

            Vector offsetGroups = loadZones();

            int numOffsetGroups = offsetGroups.size();

            // Iterate the offset groups.
            for (int i = 0; i < numOffsetGroups; i++) {
                OffsetGroup offsetGroup = (OffsetGroup) offsetGroups.elementAt(i);
                Vector regionGroups = offsetGroup.regionGroups;

                int numRegionGroups = regionGroups.size();

                // Iterate each regions collection.
                for (int j = 0; j < numRegionGroups; j++) {
                    RegionGroup regionGroup = (RegionGroup) regionGroups.elementAt(j);

                    int numTimeZoneIds = regionGroup.timeZones.size();

                    // Iterate each timezone id.
                    for (int k = 0; k < numTimeZoneIds; k++) {
                        String timeZoneShortId = (String) regionGroup.timeZones.elementAt(k);

                        // An empty region name leaves the short ID as the full name, so "Europe"
                        // with "Paris" gives "Europe/Paris".
                        String fullTimeZoneName = (regionGroup.name.length() > 0 ? regionGroup.name + "/" : "") + timeZoneShortId;

                        if (fullTimeZoneName.equals(name)) {
                            return new TimeZone(name, offsetGroup.rawOffset, observesDst);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof TimeZone) {
            // Compares IDs without regard to case and ignores offset and daylight flag.
            return id.equalsIgnoreCase(((TimeZone) obj).getID()) ? true : false;
        }

        return false;

    }

    /**
     * Flattens the tree in file order, with every zone's daylight flag false; returns null if
     * loading fails.
     */
    public static TimeZone[] getTimeZones() {
        try {

            Vector all = new Vector();
            Vector offsetGroups = loadZones();

            int numOffsetGroups = offsetGroups.size();

            // Iterate the offset groups.
            for (int i = 0; i < numOffsetGroups; i++) {
                OffsetGroup offsetGroup = (OffsetGroup) offsetGroups.elementAt(i);
                Vector regionGroups = offsetGroup.regionGroups;

                int numRegionGroups = regionGroups.size();

                // Iterate each regions collection.
                for (int j = 0; j < numRegionGroups; j++) {
                    RegionGroup regionGroup = (RegionGroup) regionGroups.elementAt(j);

                    int numTimeZoneIds = regionGroup.timeZones.size();

                    // Iterate each timezone id.
                    for (int k = 0; k < numTimeZoneIds; k++) {
                        String timeZoneShortId = (String) regionGroup.timeZones.elementAt(k);

                        String fullTimeZoneName = (regionGroup.name.length() > 0 ? regionGroup.name + "/" : "") + timeZoneShortId;

                        all.addElement(new TimeZone(fullTimeZoneName, offsetGroup.rawOffset, false));
                    }
                }
            }

            TimeZone result[] = new TimeZone[all.size()];
            all.copyInto(result);

            return result;

        } catch (Exception e) {
        }

        return null;

    }

    /**
     * One raw UTC offset in milliseconds with the region groups sharing it.
     */
    public static class OffsetGroup {
        public int rawOffset;

        public final Vector regionGroups = new Vector();
    }

    /**
     * A region prefix and the short zone IDs under it.
     */
    public static class RegionGroup {
        public String name;

        public final Vector timeZones = new Vector();
    }

    /**
     * The file is a big-endian int group count; per group an int offset and an int region count;
     * per region a length byte, UTF-8 name and int zone count; per zone a length byte and UTF-8
     * ID. Lengths are signed bytes, so names fit in 127 bytes.
     */
    private static Vector loadZones() throws Exception {

        if (zones == null) {
            // Throws NullPointerException if Resources.setInstance was never called.
            InputStream is = Resources.getInstance().openInputStream("TimeZones.dat");
            if (is == null) {
                throw new Exception("TimeZone description file missing");
            }
            DataInputStream dis = new DataInputStream(is);
            try {
            int nUtcOffsets = dis.readInt();
            Vector loaded = new Vector(nUtcOffsets);
            for (int i = 0; i < nUtcOffsets; i++) {
                int offset = dis.readInt();

                OffsetGroup offsetGroup = new OffsetGroup();
                offsetGroup.rawOffset = offset;
                loaded.addElement(offsetGroup);

                int nRegionGroups = dis.readInt();
                for (int j = 0; j < nRegionGroups; j++) {
                    int size = dis.readByte();
                    byte[] bytes = new byte[size];
                    dis.readFully(bytes);
                    RegionGroup regionGroup = new RegionGroup();
                    regionGroup.name = new String(bytes, "UTF-8");

                    offsetGroup.regionGroups.addElement(regionGroup);

                    int nTimeZoneInThisRegion = dis.readInt();
                    for (int k = 0; k < nTimeZoneInThisRegion; k++) {
                        size = dis.readByte();
                        bytes = new byte[size];
                        dis.readFully(bytes);

                        regionGroup.timeZones.addElement(new String(bytes, "UTF-8"));
                    }
                }
            }
            // Published only after the whole file parses, so a partial read never leaves a
            // half-filled cache.
            zones = loaded;
            } finally {
                dis.close();
            }
        }

        return zones;

    }

}
