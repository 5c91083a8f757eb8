package com.zalneno.crazy.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalneno.crazy.GameTestBase;
import com.zalneno.crazy.manager.InfoAlbumManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * 收藏、跳过列表与自带专辑（_a1）的进度规则
 */
public class MySharedPreferencesSaveTest extends GameTestBase {

	private Application app;

	@Before
	public void game() {
		app = RuntimeEnvironment.getApplication();
		CrazyHelper.initHttpParams(app);
		new File(TheActivity.BasePath).mkdirs();
		InfoAlbumManager.init(app);
	}

	@Test
	public void saveKeepsEachMovieOnceAndTheSaveDialogShowsOnce() {
		MySharedPreferences shared = fresh();
		assertTrue(shared.showSaveDialog());
		assertFalse(shared.showSaveDialog());
		assertTrue(shared.save(4));
		assertTrue(shared.save(2));
		assertFalse(shared.save(4));
		assertEquals("[4, 2]", shared.saveList.toString());
		assertEquals("[4, 2]", shared.passAndSaveList.toString());

		MySharedPreferences again = fresh();
		assertFalse(again.showSaveDialog());
		assertEquals("[4, 2]", again.saveList.toString());
		assertEquals("[4, 2]", again.passAndSaveList.toString());
		again.save(new ArrayList<Integer>(Arrays.asList(2)));
		assertFalse(fresh().fromSaveList(4));
		assertTrue(fresh().fromSaveList(2));
	}

	@Test
	public void passCostsHundredCoinsAndKeepsTheMovieInThePassListsUntilSolved() {
		coins(199);
		MySharedPreferences shared = fresh();
		int movie = shared.currentIndex;
		assertTrue(shared.pass());
		assertEquals(99, shared.currentCoins);
		assertEquals(1, shared.successAndPass);
		assertEquals(0, shared.hasSuccess);
		assertTrue(shared.currentIndex != movie);
		assertFalse(shared.pass());
		assertEquals(99, shared.currentCoins);

		MySharedPreferences again = fresh();
		assertEquals(99, again.currentCoins);
		assertTrue(again.fromPassList(movie));
		assertEquals("[" + movie + "]", again.passAndSaveList.toString());
		again.successInPass(movie);
		assertEquals(1, again.hasSuccess);
		assertEquals(104, again.currentCoins);
		assertFalse(fresh().fromPassList(movie));
		assertEquals("[]", fresh().passAndSaveList.toString());
	}

	@Test
	public void builtInAlbumPlaysItsTenMoviesOnceThenIsOverUntilRestart() {
		coins(100);
		MySharedPreferences shared = fresh();
		TreeSet<Integer> seen = new TreeSet<Integer>();
		seen.add(shared.currentIndex_a1);
		assertTrue(shared.pass_a1());
		assertFalse(shared.pass_a1());
		for (int i = 0; i < 9; i++) {
			assertTrue(shared.hasNext_a1());
			seen.add(shared.currentIndex_a1);
			shared.success_a1();
		}
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", seen.toString());
		assertTrue(shared.over_a1());
		assertEquals(10, shared.successAndPass_a1);
		assertEquals(9, shared.hasSuccess_a1);
		assertEquals(45, shared.currentCoins);

		MySharedPreferences again = fresh();
		assertTrue(again.over_a1());
		assertEquals(9, again.hasSuccess_a1);
		again.resetData_a1();
		assertFalse(again.over_a1());
		assertEquals(0, again.hasSuccess_a1);
		assertEquals(0, again.successAndPass_a1);
		assertTrue(again.passList_a1.isEmpty());
		assertFalse(fresh().over_a1());
		assertEquals(0, fresh().hasSuccess_a1);
		assertEquals(45, fresh().currentCoins);
	}

	private MySharedPreferences fresh() {
		return new MySharedPreferences(app);
	}

	private void coins(int coins) {
		app.getSharedPreferences(MySharedPreferences.Name, 0).edit().putInt(MySharedPreferences.CurrentCoins, coins).commit();
	}
}
