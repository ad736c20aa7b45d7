package com.fennora.osmo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the settings that are stored encrypted (credentials, server addresses). AES with a key
 * made once per installation and kept in the app's private storage. Values are hex: a random IV,
 * then the CBC cipher text. oldDecrypt reads the values of the older format, AES/ECB under the
 * same key, so that VersionUpgrade can store them again in the current one.
 */
public class SimpleCrypto {

	private static final String KEY_FILE = "simple_crypto";
	private static final String KEY_NAME = "key";
	private static SecretKeySpec key;

	public static String encrypt(String cleartext) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
		return toHex(iv) + toHex(cipher.doFinal(cleartext.getBytes("UTF-8")));
	}

	public static String decrypt(String encrypted) throws Exception {
		byte[] data = fromHex(encrypted);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(data, 0, 16));
		return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
	}

	public static String oldDecrypt(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		return new String(cipher.doFinal(fromHex(encrypted)), "UTF-8");
	}

	private static synchronized SecretKeySpec getKey() {
		if (key == null) {
			SharedPreferences store = GetApplicationContext.getOSMOAppContext()
					.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
			String stored = store.getString(KEY_NAME, null);
			if (stored == null) {
				byte[] raw = new byte[16];
				new SecureRandom().nextBytes(raw);
				stored = Base64.encodeToString(raw, Base64.NO_WRAP);
				store.edit().putString(KEY_NAME, stored).commit();
			}
			key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
		}
		return key;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
