/*
 * Declares a two-argument equality test, with shared matchers for Integer, Boolean and String
 * values that cast both arguments to that type.
 */
package com.jalnoren;

public interface IMatcher {

    public boolean match(Object first, Object second);

    public static IMatcher IntegerMatcher = new IMatcher() {

        public boolean match(Object first, Object second) {
            return ((Integer) first).intValue() == ((Integer) second).intValue();
        }

    };
    public static IMatcher BooleanMatcher = new IMatcher() {

        public boolean match(Object first, Object second) {
            return ((Boolean) first).booleanValue() == ((Boolean) second).booleanValue();
        }

    };

    public static IMatcher StringMatcher = new IMatcher() {

        public boolean match(Object first, Object second) {
            // Matching ignores case, so "Abc" matches "aBC"; a null first argument throws.
            return ((String) first).equalsIgnoreCase((String) second);
        }

    };

}
