/*
 * Stand-in for kObjects' Base64 (not served by a registry): the two calls the app makes, on the
 * JDK's codec.
 */
package org.kobjects.base64;

public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
