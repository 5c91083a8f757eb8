/*
 * Turns a JSON string holding an "item_list" array into InfoItem objects, each with an item id and
 * address read through optString. Unlike InitAlbum, the list belongs to the instance, so a second
 * init call appends to it, and a missing array leaves it empty.
 */
package com.zalneno.crazy.http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitSingleAlbum {

	private static final String TAG = "InitSingleAlbum.java";

	public InitSingleAlbum(String str) {
		JSONObject jo;
		try {
			jo = new JSONObject(str);
			init(jo);
		} catch (Exception e) {
		}
	}

	public List<InfoItem> mItemList = new ArrayList<InfoItem>();
	private JSONObject json;

	public void init(JSONObject jo) {
		json = jo;

		try {
			JSONArray ja = jo.getJSONArray("item_list");

			for (int i = 0; i < ja.length(); i++) {
				JSONObject temp = (JSONObject) ja.get(i);
				if (temp == null)
					continue;
				else {
					InfoItem item = new InfoItem();
					item.setItemId(temp.optString("item_id"));
					item.setItemAddr(temp.optString("item_addr"));
					mItemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}

}
