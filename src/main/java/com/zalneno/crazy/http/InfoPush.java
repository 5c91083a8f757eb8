/*
 * Parses a notification reply, taking only the first entry of its notification_list array into
 * public fields and mapping that entry's type code to the Type enum. A missing or empty list, or
 * unparsable JSON, leaves every field at its default and type null.
 */
package com.zalneno.crazy.http;

import org.json.JSONObject;

public class InfoPush {
	private JSONObject json;
	
	public String content;
	
	public String link;

	public String date;

	public String version;

	public String title;

	public int coins;
	
	public Type type;

	public InfoPush(JSONObject o) {
		init(o);
	}

	public InfoPush(String str) {
		try {
			JSONObject o = new JSONObject(str);
			init(o);
		} catch (Exception e) {
		}
	}

	public void init(JSONObject o) {
		this.json = o;
		JSONObject object = null;
		try {
			// Any failure here, such as no notification_list array, leaves object null, so only
			// json is set.
			object = o.optJSONArray("notification_list").getJSONObject(0);
		} catch (Exception e) {
		}
		
		
		if (object != null) {
			this.content = object.optString("ncontent");
			String typeString = object.optString("type");
			this.link = object.optString("nlink");
			this.date = object.optString("date");
			this.version = object.optString("version");
			this.title = object.optString("ntitle");
			this.coins = object.optInt("ncoins");
			
			// Example mapping: "0" gives Update, "1" gives Null, "2" gives AddCoins, and anything
			// else, including a missing type (empty string), gives Error.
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

	}

	
	@Override
	public String toString() {
		// json is null when the String constructor failed, and this then throws.
		return json.toString();
	}
	
	/**
	 * Null is an ordinary constant here, not Java null; a null type field means no entry was
	 * parsed.
	 */
	public static enum Type {
		Null, Update, Error, AddCoins
	}

}
