/*
 * Checks the answer slots for a movie name. Letters fill slots in order, each slot keeps the
 * position of the button it came from, and the answer is right only when every slot matches the
 * name.
 */
package com.zalneno.crazy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalneno.crazy.GameTestBase;

import org.junit.Test;

public class InputManagerTest extends GameTestBase {

	/**
	 * Adds the letters with button positions 0, 1, 2 and so on, in order.
	 */
	private static InputManager answer(String name, String... words) {
		InputManager m = new InputManager(name);
		m.setMovieName(name);
		for (int i = 0; i < words.length; i++) {
			m.add(words[i], i);
		}
		return m;
	}

	@Test
	public void answerFillsInOrderAndIsRightOnlyWhenAllMatch() {
		InputManager m = answer("阿甘正传", "阿", "甘", "正");
		assertFalse(m.isFull());
		assertFalse(m.isRight());
		assertTrue(m.add("传", 3));
		assertTrue(m.isFull());
		assertTrue(m.isRight());
		// A full answer refuses further letters.
		assertFalse(m.add("春", 4));

		// Removing slot 1 gives back its button position and empties the slot; the next letter
		// fills that first empty slot and records position 9.
		InputManager.ClickView back = m.remove(1);
		assertEquals(1, back.position);
		assertNull(m.movie_name[1]);
		assertTrue(m.add("春", 9));
		assertEquals(9, m.movie_position[1]);
		assertTrue(m.isFull());
		assertFalse(m.isRight());
	}

	@Test
	public void helpPutsTheRightLetterWhichCannotBeTakenBack() {
		String wrong = "甘阿传正";
		// The letters are all there but in the wrong order; help puts the right letter into
		// exactly one slot, which the loop confirms.
		InputManager m = answer("阿甘正传", "甘", "阿", "传", "正");
		String[] tip = m.help();
		int helped = -1;
		for (int i = 0; i < 4; i++) {
			if (m.isThisHelp(i)) {
				assertEquals(-1, helped);
				helped = i;
			}
		}
		assertEquals(wrong.substring(helped, helped + 1), tip[0]);
		assertEquals("阿甘正传".substring(helped, helped + 1), tip[1]);
		assertEquals(tip[1], m.movie_name[helped]);
		// A helped slot cannot be emptied, and the slot that held the helped letter before is
		// cleared, so the answer is no longer full.
		assertNull(m.remove(helped));
		assertEquals(tip[1], m.movie_name[helped]);
		// 填入的字原在别处的格子清空
		assertNull(m.movie_name[wrong.indexOf(tip[1])]);
		assertFalse(m.isFull());
	}
}
