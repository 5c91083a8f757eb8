/*
 * Reads the first entry of a payload's "notification_list" into title, content, link, coins and a
 * Type, using the same type-code mapping as JPushInfo, plus optional integer days, money and
 * success values. If the list is absent or empty, every field keeps its default.
 */
package com.zalneno.crazy.http;

import org.json.JSONObject;

public class MiPushInfo {

	private static final String TAG = "MiPushInfo";
	public String title;
	public String content;
	public int coins;
	public String link;
	public Type type;
	// 兑换时间
	public int days = 1000; // 1000暂无
	// 兑换总额度
	public int money = 0; // 0 暂无
	// 兑换成功人次
	public int success = 0;// 0 暂无

	public MiPushInfo() {

	}

	public MiPushInfo(String str) {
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
		JSONObject jj = null;
		try {

			// optJSONArray returns null for a missing key, and getJSONObject(0) throws on an empty
			// array; both are caught here and leave jj null.
			jj = jo.optJSONArray("notification_list")
					.getJSONObject(0);
		} catch (Exception e) {

		}
		if (jj != null) {
			title = jj.optString("ntitle");
			content = jj.optString("ncontent");
			String typeString = jj.optString("type");
			link = jj.optString("nlink");
			coins = jj.optInt("ncoins");
			// An empty or absent value keeps the default; a non-numeric one makes parseInt throw
			// out of init before type is set.
			if (jj.optString("days") != null
					&& jj.optString("days").length() != 0) {
				days = Integer.parseInt(jj.optString("days"));
			}
			if (jj.optString("money") != null
					&& jj.optString("money").length() != 0) {
				money = Integer.parseInt(jj.optString("money"));
			}
			if (jj.optString("success") != null
					&& jj.optString("success").length() != 0) {
				success = Integer.parseInt(jj.optString("success"));
			}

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
		return json.toString();
	}

	public enum Type {
		Null, Update, Error, AddCoins
	}

}
