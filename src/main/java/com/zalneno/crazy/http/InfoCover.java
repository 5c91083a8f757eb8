/*
 * Parses the cover JSON into public fields and keeps the source object, so toString can return it
 * with the current path written back. Missing keys become empty strings through optString, and
 * both boolean flags are true only for the exact string "true".
 */
package com.zalneno.crazy.http;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoCover {
	public boolean showMore;

	public String content;

	public JSONObject json;

	public String from;
	public String date;
	public String image;
	public String link;
	public String name;

	public boolean renren;

	public String path;

	public InfoCover(JSONObject o) {
		init(o);
	}

	/**
	 * Invalid JSON is swallowed, leaving every field at its default, with json and image null.
	 */
	public InfoCover(String str) {
		try {
			JSONObject o = new JSONObject(str);
			init(o);
		} catch (Exception e) {
		}
	}

	public void init(JSONObject o) {
		this.json = o;
		this.content = o.optString("content");
		this.image = o.optString("image");
		this.from = o.optString("from");
		this.date = o.optString("date");
		this.link = o.optString("link");
		this.name = o.optString("name");
		this.path = o.optString("path");
		this.renren = o.optString("renren").equals("true");
		this.showMore = o.optString("Youmi").equals("true");
	}

	@Override
	public String toString() {
		try {
			// This writes path into the stored JSON, so toString changes json. If the String
			// constructor failed, json is null and this throws.
			json.put("path", path);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
