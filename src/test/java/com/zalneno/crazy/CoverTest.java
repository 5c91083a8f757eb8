/*
 * Tests the daily cover. The first Index opening downloads it from FilmServer into
 * MySharedPreferences.cover and keeps the container hidden, and the next opening shows it as a
 * CoverView with image and text. Tapping the image sends a VIEW intent for the cover's link, and
 * close hides the container. The static cover is cleared before each test, so the wait only ends
 * on this test's download.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.crazy.base.CoverView;
import com.zalneno.crazy.base.MySharedPreferences;

import example.filmapp.FilmServer;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

public class CoverTest extends GameTestBase {

	@Before
	public void server() throws Exception {
		FilmServer.start();
		MySharedPreferences.cover = null;
	}

	@AfterClass
	public static void stopServer() {
		FilmServer.stop();
	}

	@Test
	public void downloadedCoverShowsOnNextIndexOpensLinkAndCloses() throws Exception {
		Index first = open(Index.class);
		ViewGroup container = (ViewGroup) first.findViewById(R.id.container);
		assertEquals(View.GONE, container.getVisibility());
		// The cover static is set once the background download has finished, and its file must be
		// non-empty.
		waitFor(() -> MySharedPreferences.cover != null);
		assertTrue(new File(MySharedPreferences.cover.path).length() > 0);

		Index next = open(Index.class);
		container = (ViewGroup) next.findViewById(R.id.container);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertTrue(container.getChildAt(0) instanceof CoverView);
		assertNotNull(((ImageView) container.findViewById(R.id.img)).getDrawable());
		assertEquals("今日推荐：《霸王别姬》，说的是一辈子！", ((TextView) container.findViewById(R.id.text)).getText().toString());

		container.findViewById(R.id.img).performClick();
		Intent link = started(next);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://movie.douban.com/subject/1291546/", link.getDataString());

		container.findViewById(R.id.close).performClick();
		assertEquals(View.GONE, container.getVisibility());
	}
}
