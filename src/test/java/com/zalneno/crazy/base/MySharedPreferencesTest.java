/*
 * Checks the saved game progress against Android shared preferences under Robolectric. Each test
 * seeds a value straight into the preferences file named MySharedPreferences.Name. It then builds
 * an instance that reads that value and drives its coin, pass, save and album methods. Finally it
 * builds a second instance to confirm the state was written back. setUp has to run before any
 * instance is built, because it sets up the HTTP parameters, the base folder and the album
 * manager.
 */
package com.zalneno.crazy.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalneno.crazy.GameTestBase;
import com.zalneno.crazy.R;
import com.zalneno.crazy.manager.InfoAlbumManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MySharedPreferencesTest extends GameTestBase {

	private Application app;

	@Before
	public void setUp() {
		// Robolectric gives each test a new application with empty preferences, so values seeded
		// in one test never reach another.
		app = RuntimeEnvironment.getApplication();
		CrazyHelper.initHttpParams(app);
		new File(TheActivity.BasePath).mkdirs();
		InfoAlbumManager.init(app);
	}

	/**
	 * commit writes synchronously, so the constructor on the next line already reads the seeded
	 * value; building the instance first would miss it.
	 */
	private MySharedPreferences shared(String key, int value) {
		app.getSharedPreferences(MySharedPreferences.Name, 0).edit().putInt(key, value).commit();
		return new MySharedPreferences(app);
	}

	@Test
	public void coinsForAnswerTipAndPassAndRefusalsWhenShort() {
		// Worked coins: success raises 45 to 50, and help spends 50, leaving 0. At 0 both help and
		// pass refuse and change nothing, and the pass list stays empty.
		MySharedPreferences s = shared(MySharedPreferences.CurrentCoins, 45);
		s.success();
		assertEquals(50, s.currentCoins);
		assertEquals(1, s.hasSuccess);
		assertTrue(s.help());
		assertEquals(0, s.currentCoins);
		assertFalse(s.canHelp());
		assertFalse(s.help());
		assertFalse(s.canPass());
		assertFalse(s.pass());
		assertEquals(0, s.currentCoins);
		assertTrue(s.passList.isEmpty());

		// The fields are set directly here; pass needs at least 100, since 99 is refused and 100
		// is accepted and leaves 0.
		s.currentCoins = 99;
		assertFalse(s.canPass());
		s.currentCoins = 100;
		int passed = s.currentIndex;
		assertTrue(s.pass());
		assertEquals(0, s.currentCoins);
		assertEquals(Arrays.asList(passed), s.passList);

		// A reloaded instance sees 0 coins, one solve, the passed movie and the new current index,
		// so pass and success stored their changes.
		MySharedPreferences again = new MySharedPreferences(app);
		assertEquals(0, again.currentCoins);
		assertEquals(1, again.hasSuccess);
		assertTrue(again.fromPassList(passed));
		assertEquals(s.currentIndex, again.currentIndex);
	}

	@Test
	public void listsRoundTripThroughTheirString() {
		MySharedPreferences s = shared(MySharedPreferences.CurrentCoins, 0);
		// Lists are joined with commas and no spaces; a single value has no comma, and an empty
		// list maps to an empty string and back.
		ArrayList<Integer> list = new ArrayList<Integer>(Arrays.asList(3, 10, 184));
		assertEquals("3,10,184", s.Array2String(list));
		assertEquals(list, s.String2Array(s.Array2String(list)));
		assertEquals(Arrays.asList(7), s.String2Array("7"));
		assertEquals("", s.Array2String(new ArrayList<Integer>()));
		assertTrue(s.String2Array("").isEmpty());
	}

	@Test
	public void rankFollowsSolvedMovies() {
		MySharedPreferences s = shared(MySharedPreferences.CurrentCoins, 0);
		// Each pair is a solved count and its expected rank, with both edges of every band: 0–29,
		// 30–59, 60–99, 100–149, 150–399, then 400 and up.
		int[][] ranks = { { 0, R.string.rank_1 }, { 29, R.string.rank_1 }, { 30, R.string.rank_2 }, { 59, R.string.rank_2 },
				{ 60, R.string.rank_3 }, { 99, R.string.rank_3 }, { 100, R.string.rank_4 }, { 149, R.string.rank_4 },
				{ 150, R.string.rank_5 }, { 399, R.string.rank_5 }, { 400, R.string.rank_6 } };
		for (int[] r : ranks) {
			s.hasSuccess = r[0];
			assertEquals("solved " + r[0], app.getString(r[1]), s.getRank());
		}
	}

	@Test
	public void overAfterTheLastMovieAndKept() {
		// The key is seeded by its literal name; two successes from 679 give 680 (not over) and
		// then 681 (over), and the reloaded instance is still over.
		MySharedPreferences s = shared("SuccessAndPass", 679);
		s.success();
		assertFalse(s.over());
		s.success();
		assertTrue(s.over());
		assertEquals(681, s.successAndPass);
		assertTrue(new MySharedPreferences(app).over());
	}

	@Test
	public void saveKeepsEachMovieOnceAndTheSaveDialogShowsOnce() {
		// The save dialog is offered once and stays off after reload. Saving a movie already saved
		// returns false, and both lists keep insertion order.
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
		// Saving a whole list replaces the stored one, so movie 4 drops out and only 2 stays.
		again.save(new ArrayList<Integer>(Arrays.asList(2)));
		assertFalse(fresh().fromSaveList(4));
		assertTrue(fresh().fromSaveList(2));
	}

	@Test
	public void passedMovieStaysInThePassListsUntilSolved() {
		// Passing with 199 coins costs 100, leaving 99. successAndPass counts the pass but
		// hasSuccess does not, and the current movie moves on.
		MySharedPreferences shared = shared(MySharedPreferences.CurrentCoins, 199);
		int movie = shared.currentIndex;
		assertTrue(shared.pass());
		assertEquals(99, shared.currentCoins);
		assertEquals(1, shared.successAndPass);
		assertEquals(0, shared.hasSuccess);
		assertTrue(shared.currentIndex != movie);

		MySharedPreferences again = fresh();
		assertEquals(99, again.currentCoins);
		assertTrue(again.fromPassList(movie));
		assertEquals("[" + movie + "]", again.passAndSaveList.toString());
		// Solving a passed movie adds one solve and 5 coins (99 to 104) and removes it from both
		// the pass list and passAndSaveList.
		again.successInPass(movie);
		assertEquals(1, again.hasSuccess);
		assertEquals(104, again.currentCoins);
		assertFalse(fresh().fromPassList(movie));
		assertEquals("[]", fresh().passAndSaveList.toString());
	}

	@Test
	public void builtInAlbumPlaysItsTenMoviesOnceThenIsOverUntilRestart() {
		// Worked numbers: the first pass spends all 100 coins, so a second pass is refused. Nine
		// successes then add 5 each, giving 45, and successAndPass_a1 reaches 10 (1 pass plus 9
		// solves).
		MySharedPreferences shared = shared(MySharedPreferences.CurrentCoins, 100);
		// A TreeSet sorts and drops duplicates, so a repeated movie would print fewer than ten
		// indices.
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
		// The reset clears the album's counters and pass list, while the 45 coins stay.
		again.resetData_a1();
		assertFalse(again.over_a1());
		assertEquals(0, again.hasSuccess_a1);
		assertEquals(0, again.successAndPass_a1);
		assertTrue(again.passList_a1.isEmpty());
		assertFalse(fresh().over_a1());
		assertEquals(0, fresh().hasSuccess_a1);
		assertEquals(45, fresh().currentCoins);
	}

	/**
	 * Builds an instance from whatever is stored, without seeding anything.
	 */
	private MySharedPreferences fresh() {
		return new MySharedPreferences(app);
	}
}
