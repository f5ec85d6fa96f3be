/*
 * Parses JSON object text and returns the string under key, or "" when the key is missing or
 * parsing fails.
 */
package com.vellatec.platform.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	public static String getStringFromJsonString(String key,String jsonString){
		String value="";
		try {
			JSONObject obj=new JSONObject(jsonString);
			value=obj.optString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
}
