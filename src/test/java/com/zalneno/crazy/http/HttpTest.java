/*
 * Exercises the network layer against a local FilmServer: plain GETs, the JSON parsers for albums,
 * a single album, the cover and push messages, the XML album store, and the app's behaviour when
 * the server is down. Before each test the server is started and the static album list, cover and
 * push are cleared, because static fields outlive a single test. The server is stopped once after
 * the class. Tests that stop it restart it in finally, so later tests can still reach it.
 */
package com.zalneno.crazy.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.lzx.push.PushService;
import com.zalneno.crazy.Album;
import com.zalneno.crazy.Index;
import com.zalneno.crazy.R;

import com.zalneno.crazy.GameTestBase;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheActivity;
import com.zalneno.crazy.manager.InfoAlbumManager;

import example.filmapp.FilmServer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class HttpTest extends GameTestBase {

	@Before
	public void server() throws Exception {
		FilmServer.start();
		InitAlbum.mAlbumList = null;
		MySharedPreferences.cover = null;
		MySharedPreferences.push = null;
	}

	@AfterClass
	public static void stopServer() {
		FilmServer.stop();
	}

	@Test
	public void httpGetAnswersBodyOrNullWhenMissingOrRefused() throws Exception {
		// The single-album request sends id=1; the parsed album has three items, the first at the
		// item/1_0.json address.
		List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("id", "1"));
		String single = HttpConnection.httpGet(HttpCenter.AlbumSingleUrl, params);
		assertEquals(3, new InitSingleAlbum(single).mItemList.size());
		assertEquals("http://api.filmapp.example/filmer/album/item/1_0.json",
				new InitSingleAlbum(single).mItemList.get(0).getItemAddr());
		assertTrue(HttpConnection.httpGet(HttpCenter.CoverUrl, null).contains("霸王别姬"));
		// A missing page answers null rather than the error body.
		assertNull(HttpConnection.httpGet(HttpCenter.AlbumUrl + "filmer/none.php", null));
		// With the server stopped the connection is refused, and httpGet still returns null
		// instead of throwing.
		FilmServer.stop();
		try {
			assertNull(HttpConnection.httpGet(HttpCenter.CoverUrl, null));
		} finally {
			FilmServer.start();
		}
	}

	@Test
	public void parsersReadServerJsonAndSurviveBadText() {
		// InitAlbum fills the static mAlbumList rather than an instance field, so results are read
		// from the class.
		new InitAlbum(HttpConnection.httpGet(HttpCenter.AlbumIndexUrl, null));
		assertEquals(2, InitAlbum.mAlbumList.size());
		InfoAlbum a = InitAlbum.mAlbumList.get(1);
		assertEquals("2", a.getaId());
		assertEquals("影史经典", a.getaName());
		assertEquals("1,2,3", a.getaSection());
		assertEquals("0.1M", a.getaSize());
		// Text that is not JSON leaves an empty list, not a null one, and the single-album parser
		// likewise gives no items for an empty object.
		new InitAlbum("<html>");
		assertEquals(0, InitAlbum.mAlbumList.size());
		assertEquals(0, new InitSingleAlbum("{}").mItemList.size());

		// Flags missing from the cover JSON read as false, the string "true" reads as true, and
		// toString round-trips the path set locally.
		InfoCover cover = new InfoCover(HttpConnection.httpGet(HttpCenter.CoverUrl, null));
		assertEquals("http://api.filmapp.example/filmer/img/cover.jpg", cover.image);
		assertFalse(cover.renren);
		assertFalse(cover.showMore);
		cover.path = "/sd/c.jpg";
		assertEquals("/sd/c.jpg", new InfoCover(cover.toString()).path);
		assertTrue(new InfoCover("{\"renren\":\"true\",\"Youmi\":\"true\"}").renren);

		// The server's push has type Null. Type codes 0 and 2 map to Update and AddCoins, any
		// unknown code such as 9 maps to Error, and ncoins becomes coins.
		InfoPush push = new InfoPush(HttpConnection.httpGet(HttpCenter.PushUrl, null));
		assertEquals("电影超人", push.title);
		assertEquals(InfoPush.Type.Null, push.type);
		String[] types = { "0", "2", "9" };
		InfoPush.Type[] expected = { InfoPush.Type.Update, InfoPush.Type.AddCoins, InfoPush.Type.Error };
		for (int i = 0; i < types.length; i++) {
			InfoPush p = new InfoPush("{\"notification_list\":[{\"ncontent\":\"c\",\"ncoins\":20,\"type\":\"" + types[i] + "\"}]}");
			assertEquals(expected[i], p.type);
			assertEquals(20, p.coins);
		}
		assertNull(new InfoPush("{}").content);
	}

	@Test
	public void albumXmlAddsLoadsNewestFirstAndDeletes() {
		// The base folder and the album manager are prepared before any album is added.
		new File(TheActivity.BasePath).mkdirs();
		InfoAlbumManager.init(RuntimeEnvironment.getApplication());
		new InitAlbum(HttpConnection.httpGet(HttpCenter.AlbumIndexUrl, null));
		for (InfoAlbum a : InitAlbum.mAlbumList) {
			a.setaPath(HttpCenter.getSdcardPath(a.getaCover()));
			assertTrue(InfoAlbumManager.addAlbum(a));
		}
		// Albums load newest first: album 2, added last, comes back first, and its "1,2,3"
		// sections come back as an int array.
		List<InfoAlbum> list = InfoAlbumManager.loadAlbumList();
		assertEquals(2, list.size());
		assertEquals("2", list.get(0).getaId());
		assertEquals("热", list.get(0).getaTag());
		assertEquals(HttpCenter.getSdcardPath("http://api.filmapp.example/filmer/img/album_2.jpg"), list.get(0).getaPath());
		assertArrayEquals(new int[] { 1, 2, 3 }, list.get(1).getaSections());

		// 服务器没给描述和标签的专辑：空字段读回来是空串，整个列表照常
		InfoAlbum bare = InitAlbum.mAlbumList.get(1);
		// The parsed album object is reused under a new id, so a third entry is stored.
		bare.setaId("9");
		bare.setaDesc("");
		bare.setaTag("");
		assertTrue(InfoAlbumManager.addAlbum(bare));
		list = InfoAlbumManager.loadAlbumList();
		assertEquals(3, list.size());
		assertEquals("9", list.get(0).getaId());
		assertEquals("", list.get(0).getaDesc());
		assertEquals("", list.get(0).getaTag());
		assertTrue(InfoAlbumManager.delAlbum("9"));

		// Deleting returns true for a stored id, and delAllAlbumList leaves nothing to load.
		assertTrue(InfoAlbumManager.delAlbum("2"));
		list = InfoAlbumManager.loadAlbumList();
		assertEquals(1, list.size());
		assertEquals("宫崎骏的世界", list.get(0).getaName());
		InfoAlbumManager.delAllAlbumList();
		assertEquals(0, InfoAlbumManager.loadAlbumList().size());
	}

	@Test
	public void unreachableServerLeavesNoAlbumCoverOrNotification() throws Exception {
		// The FristAlbum flag is written before the Index screen opens, so the screen starts with
		// it already false.
		RuntimeEnvironment.getApplication().getSharedPreferences(MySharedPreferences.Name, 0).edit()
				.putBoolean(MySharedPreferences.FristAlbum, false).commit();
		FilmServer.stop();
		try {
			Index index = open(Index.class);
			Robolectric.buildService(PushService.class).create().startCommand(0, 1);
			// 连接被拒绝立刻返回，给后台线程一点时间
			Thread.sleep(300);
			// Runs whatever the background threads posted to the main thread, so the checks below
			// see their results.
			ShadowLooper.idleMainLooper();
			assertEquals(View.INVISIBLE, index.findViewById(R.id.new_extra).getVisibility());
			assertEquals(0, InfoAlbumManager.loadAlbumList().size());
			assertNull(MySharedPreferences.cover);
			NotificationManager nm = (NotificationManager) index.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(0, shadowOf(nm).getAllNotifications().size());

			// Even with nothing downloaded, the album screen lists one entry.
			index.findViewById(R.id.extra_btn).performClick();
			Album album = open(Album.class, started(index));
			assertEquals(1, album.listView.getAdapter().getCount());
		} finally {
			FilmServer.start();
		}
	}
}
