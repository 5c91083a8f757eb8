/*
 * Checks how InfoMovie reads JSON keyed xm_1, xm_2 and so on, and how it builds display text.
 * Values are trimmed, empty or blank strings come back null, and numeric keys come back as ints.
 * Truncated JSON leaves the fields null instead of throwing.
 */
package com.zalneno.crazy.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalneno.crazy.GameTestBase;
import com.zalneno.crazy.base.CrazyHelper;

import java.util.Calendar;

import org.junit.Test;

public class InfoMovieTest extends GameTestBase {

	@Test
	public void parsesTheXmKeysTrimmedWithEmptyAsMissing() {
		InfoMovie m = new InfoMovie("{\"xm_1\":\" 活着 \",\"xm_2\":\"\",\"xm_7\":\"9.3\",\"xm_9\":\"1292365\",\"xm_10\":7,"
				+ "\"xm_12\":\"  \",\"xm_13\":2,\"xm_14\":\"谁导演的？\",\"xm_15\":\"http://img.example/7.jpg\"}");
		assertEquals("活着", m.name);
		assertNull(m.range);
		assertNull(m.url);
		assertNull(m.director);
		assertEquals("9.3", m.score);
		assertEquals("1292365", m.webId);
		assertEquals(7, m.imgId);
		assertEquals(2, m.type);
		assertEquals("谁导演的？", m.question);
		assertEquals("http://img.example/7.jpg", m.imgUrl);

		InfoMovie broken = new InfoMovie("{\"xm_1\":");
		assertNull(broken.name);
		assertNull(broken.getName());
		// An asset index with no movie gives null.
		assertNull(CrazyHelper.getInfoFromAssets(10));
	}

	@Test
	public void infoStringsShowOnlyWhatTheMovieHas() {
		// The year gap is computed when the test runs, so the expected "距今" text stays right in
		// any year; 1993 is the release year of asset movie 0.
		int years = Calendar.getInstance().get(Calendar.YEAR) - 1993;
		InfoMovie full = CrazyHelper.getInfoFromAssets(0);
		assertEquals("《霸王别姬》", full.getName());
		assertEquals("出自：豆瓣电影", full.getFrom());
		assertEquals("国家：中国大陆/中国香港　评分：9.6\n导演：陈凯歌,主演：张国荣/张丰毅/巩俐\n上映：1993年,距今" + years
				+ "年\n经典台词：说的是一辈子！差一年，一个月，一天，一个时辰，都不算一辈子！", full.getInfo());

		// With only a director and a year, the country and score, the quote and the source are
		// null, and getInfo joins just the present lines with newlines.
		InfoMovie some = new InfoMovie("{\"xm_4\":\"陈凯歌\",\"xm_6\":\"1993\"}");
		assertEquals("导演：陈凯歌", some.getDirectorAndActorInfo());
		assertNull(some.getCountryAndScore());
		assertNull(some.getClassicWord());
		assertNull(some.getFrom());
		assertEquals("导演：陈凯歌\n上映：1993年,距今" + years + "年", some.getInfo());
		// 没有上映年份就没有“距今”
		assertNull(new InfoMovie("{\"xm_4\":\"陈凯歌\"}").getPublishAndPassInfo());
	}
}
