/*
 * Wraps one shared Gson instance to turn JSON text into a requested class, and to turn a
 * protostuff Schema object back into JSON. Any Gson failure is converted into a JSONException, so
 * callers handle one checked error type.
 */
package com.fennora.osmo.restservice;

import com.google.gson.Gson;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.itemdata.SearchResult;

import io.protostuff.Schema;

import org.json.JSONException;

/**
 * JSON parser
 */
public class JsonParser {
	private final static String TAG = JsonParser.class.getSimpleName();

	private static Gson gson = new Gson();

	private JsonParser() {
	}

	/**
	 * Convert a JSON String to an Object
	 */
	public static <T> T parseJson(Class<T> clazz, String jsonString) throws JSONException {
		// Stays null, and is returned as null, when clazz is null or the text is the literal
		// "undefined" in any case; only a parse failure throws.
		Object object = null;

		if (clazz != null) {
			if ("undefined".equalsIgnoreCase(jsonString)) {
                Log.e(TAG, "json was undefined.");
			} else {
				try {
					if (clazz == SearchResult.class) {
						object = gson.fromJson(jsonString, SearchResult.class);
					} else {
						object = gson.fromJson(jsonString, clazz);
					}
				} catch (Exception e) {
                    Log.e(TAG, "Unable to parse JSON");
					e.printStackTrace();

					throw new JSONException("Unable to parse JSON");
				}
			}
		}

		return (T)object;
	}

	/**
	 * Convert an object to a JSON String
	 */
	public static <T extends Schema<T>> String createJson(T toSerialize) throws JSONException {
		// A null argument yields an empty string rather than "null".
		String result = "";

		if (toSerialize != null) {
			try {
				result = gson.toJson(toSerialize);
			} catch (Exception e) {
				e.printStackTrace();

				throw new JSONException("Unable to serialize object");
			}

			if (result == null) {
				result = "";
			}
		}

		return result;
	}
}
