/*
 * Defines comparison strategies with a three-way compare and a two-argument equality test, plus
 * shared instances for Integer, Boolean and String values; each instance casts both arguments, so
 * other types throw ClassCastException.
 */
package com.jalnoren;

public abstract class IComparer {

    public abstract int compare(Object first, Object second);

    /**
     * By default two objects are equal when compare returns zero; this two-argument method
     * overloads Object.equals and does not override it.
     */
    public boolean equals(Object first, Object second) {
        return compare(first, second) == 0;
    }

    public static IComparer IntegerComparer = new IComparer() {

        public boolean equals(Object first, Object second) {
            return ((Integer) first).intValue() == ((Integer) second).intValue();
        }

        public int compare(Object first, Object second) {
            int firstInt = ((Integer) first).intValue();
            int secondInt = ((Integer) second).intValue();
            return (firstInt > secondInt) ? 1 : (firstInt < secondInt) ? -1 : 0;
        }

    };
    public static IComparer BooleanComparer = new IComparer() {

        public boolean equals(Object first, Object second) {
            return ((Boolean) first).booleanValue() == ((Boolean) second).booleanValue();
        }

        public int compare(Object first, Object second) {
            boolean firstBool = ((Boolean) first).booleanValue();
            boolean secondBool = ((Boolean) second).booleanValue();
            // Orders false before true, so compare(TRUE, FALSE) is 1 and equal values give 0.
            return (firstBool && !secondBool) ? 1 : (secondBool && !firstBool) ? -1 : 0;
        }

    };

    public static IComparer StringComparer = new IComparer() {

        public boolean equals(Object first, Object second) {
            // Ignores case while compare does not, so "A" and "a" are equal here although compare
            // returns non-zero.
            return ((String) first).equalsIgnoreCase((String) second);
        }

        public int compare(Object first, Object second) {
            return ((String) first).compareTo((String) second);
        }

    };

}
