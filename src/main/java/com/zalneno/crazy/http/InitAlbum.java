/*
 * Turns a JSON string holding an "album_list" array into InfoAlbum objects kept in a static list
 * that every instance shares. The constructor replaces that list, then init copies ten string
 * fields from each array element, with optString giving an empty string for any missing key.
 */
package com.zalneno.crazy.http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitAlbum {

	private static final String TAG = "InitAlbum.java";

	public InitAlbum(String str) {
		// Because the list is replaced here, it only holds the albums of the most recently
		// constructed instance; unparsable input leaves it empty.
		InitAlbum.mAlbumList = new ArrayList<InfoAlbum>();
		JSONObject jo;
		try {
			jo = new JSONObject(str);
			init(jo);
		} catch (Exception e) {
		}
	}

	public static List<InfoAlbum> mAlbumList;
	private JSONObject json;

	public void init(JSONObject jo) {
		json = jo;
		try {
			JSONArray ja = jo.getJSONArray("album_list");

			for (int i = 0; i < ja.length(); i++) {
				JSONObject temp = (JSONObject) ja.get(i);
				if (temp == null)
					continue;
				else {
					InfoAlbum album = new InfoAlbum();
					album.setaId(temp.optString("id"));
					album.setaName(temp.optString("name"));
					album.setaCover(temp.optString("cover"));
					album.setaDesc(temp.optString("desc"));
					album.setaTag(temp.optString("tag"));
					album.setaSum(temp.optString("sum"));
					album.setaSection(temp.optString("section"));
					album.setaSucContent(temp.optString("suc_content"));
					album.setaShareContent(temp.optString("share_content"));
					album.setaSize(temp.optString("size"));
					mAlbumList.add(album);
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
