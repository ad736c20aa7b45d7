/*
 * Declares key lookups of localized text, one taking a fallback value.
 */
package com.jalnoren;

public interface ILocalization {

    public String getLocalized(String key);

    public String getLocalized(String key, String defaultValue);

}
