/*
 * Parses one movie's JSON, read from keys xm_1 to xm_15, into public fields and formats them into
 * display lines through string resources taken from the application context. getValueString trims
 * each value and turns empty or blank text into null, so each formatter can test fields with a
 * plain null check. getInfo joins the country/score, director/actor, publish/years-since and
 * classic lines with newlines and skips any line that came out null.
 */
package com.zalneno.crazy.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalneno.crazy.R;
import com.zalneno.crazy.base.TheApplication;

import java.util.Date;

import org.json.JSONObject;

public class InfoMovie {

	public static final String Name = "xm_1";
	public static final String Range = "xm_2";
	public static final String Classic = "xm_3";
	public static final String Director = "xm_4";
	public static final String Actor = "xm_5";
	public static final String Publish = "xm_6";
	public static final String Score = "xm_7";
	public static final String Country = "xm_8";
	public static final String WebId = "xm_9";
	public static final String ImgId = "xm_10";
	public static final String From = "xm_11";
	public static final String Url = "xm_12";
	public static final String Type = "xm_13";
	public static final String Question = "xm_14";
	public static final String PictureUrl = "xm_15";

	public String name;
	public String range;
	public String classic;
	public String director;
	public String actor;
	public String publish;
	public String score;
	public String country;
	public String webId;
	public int imgId;
	public String from;
	public String url;
	public int type;
	public String question;
	public String imgUrl;
	public String imgPath;
	public Context context;

	/**
	 * Malformed JSON is ignored, leaving all fields null or zero and context null; the formatters
	 * then return null.
	 */
	public InfoMovie(String str) {
		try {
			JSONObject json = new JSONObject(str);
			init(json);
		} catch (Exception e) {
		}
	}

	public InfoMovie(JSONObject json) {
		init(json);
	}

	public void init(JSONObject json) {
		// Context is captured at parse time; the formatting methods need it whenever a field is
		// non-null.
		this.context = TheApplication.context;
		name = getValueString(json.optString(Name));
		range = getValueString(json.optString(Range));
		classic = getValueString(json.optString(Classic));
		director = getValueString(json.optString(Director));
		actor = getValueString(json.optString(Actor));
		publish = getValueString(json.optString(Publish));
		score = getValueString(json.optString(Score));
		country = getValueString(json.optString(Country));
		webId = getValueString(json.optString(WebId));
		// optInt makes imgId and type default to 0 when the key is missing or not numeric.
		imgId = json.optInt(ImgId);
		from = getValueString(json.optString(From));
		url = getValueString(json.optString(Url));
		type = json.optInt(Type);
		question = getValueString(json.optString(Question));
		imgUrl = getValueString(json.optString(PictureUrl));
	}

	/**
	 * Example: "  Tom " becomes "Tom", while "" or "   " becomes null.
	 */
	public String getValueString(String obj) {
		String v = null;
		if (!TextUtils.isEmpty(obj)) {
			obj = obj.trim();
			v = obj;
		}
		if (TextUtils.isEmpty(v)) {
			v = null;
		}
		return v;
	}

	public String getName() {
		String data = "";
		if (this.name != null) {
			data += context.getString(R.string.show_movie_name, this.name);
		}

		return getValueString(data);
	}

	public String getDirectorAndActorInfo() {
		String data = "";
		if (this.director != null) {
			data += context.getString(R.string.info_director, this.director);
		}
		if (this.actor != null) {
			// The comma is added only when a director part comes before the actor part.
			data += ((this.director != null ? "," : "") + context.getString(R.string.info_actor, this.actor));
		}
		return getValueString(data);
	}

	public String getPublishAndPassInfo() {
		String data = "";
		if (this.publish != null) {
			data += context.getString(R.string.info_publish, this.publish);
		}
		// For publish "1994", inst is the current year minus 1994. A future year gives a negative
		// inst and the current year gives 0, so neither case appends the years-since text.
		int pub = getInt(publish);
		int inst = hasPass(pub);
		// 没有年份或不是整数年份时不算“距今”
		if (pub > 0 && inst > 0) {
			data += ("," + context.getString(R.string.info_pass,
					String.valueOf(inst)));
		}

		return getValueString(data);
	}

	public String getClassicWord() {
		String data = "";
		if (this.classic != null) {
			data += context.getString(R.string.info_classic, this.classic);
		}

		return getValueString(data);
	}

	public String getCountryAndScore() {
		String data = "";
		if (this.country != null) {
			data += context.getString(R.string.info_country, this.country);
		}
		if (this.score != null) {
			// Country and score are joined with no separator beyond what the resource strings
			// contain.
			data += context.getString(R.string.info_score, this.score);
		}

		return getValueString(data);
	}

	public String getFrom() {
		String data = "";
		if (this.from != null) {
			data += context.getString(R.string.info_from, this.from);
		}
		return getValueString(data);
	}

	/**
	 * Date.getYear counts from 1900, hence the addition.
	 */
	private int hasPass(int pubDate) {
		Date nowDate = new Date(System.currentTimeMillis());
		int now = nowDate.getYear() + 1900;
		return now - pubDate;

	}

	/**
	 * Parses the publish field, not the num argument: "1994" gives 1994, and anything that is not
	 * an integer gives 0.
	 */
	private int getInt(String num) {
		int i = 0;
		try {
			i = Integer.parseInt(publish);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * If country/score is null, the result starts with a newline, which the trim in getValueString
	 * then removes.
	 */
	public String getInfo() {
		String data = "";
		String res = getCountryAndScore();
		if (res != null) {
			data += res;
		}

		res = getDirectorAndActorInfo();

		if (res != null) {
			data += ("\n" + res);
		}

		res = getPublishAndPassInfo();

		if (res != null) {
			data += ("\n" + res);
		}

		res = getClassicWord();

		if (res != null) {
			data += ("\n" + res);
		}

		return getValueString(data);
	}

}
