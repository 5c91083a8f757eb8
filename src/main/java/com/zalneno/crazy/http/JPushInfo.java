/*
 * Reads a push payload's "type", "nlink" and "ncoins" values into public fields, logs them, and
 * maps the type code to Type: "0" is Update, "1" is Null, "2" is AddCoins, and anything else,
 * including an absent key, is Error.
 */
package com.zalneno.crazy.http;

import android.util.Log;

import org.json.JSONObject;

public class JPushInfo {
	private static final String TAG = "JPushInfo";
	public int coins;
	public String link;
	public Type type;

	public JPushInfo(String str) {
		JSONObject jo;
		try {
			jo = new JSONObject(str);
			init(jo);
		} catch (Exception e) {
		}

	}

	private JSONObject json;

	public void init(JSONObject jo) {
		json = jo;
		String typeString = jo.optString("type");
		link = jo.optString("nlink");
		// optInt yields 0 when ncoins is missing or not a number.
		coins = jo.optInt("ncoins");
		Log.d(TAG, "typeString >>>>>> " + typeString);
		Log.d(TAG, "link >>>>>> " + link);
		Log.d(TAG, "coins >>>>>> " + coins);
		if (typeString.equals("0")) {
			type = Type.Update;
		} else if (typeString.equals("1")) {
			type = Type.Null;
		} else if (typeString.equals("2")) {
			type = Type.AddCoins;
		} else {
			type = Type.Error;
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}

	public enum Type {
		Null, Update, Error, AddCoins
	}
}
