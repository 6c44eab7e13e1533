/*
 * Unit tests for Calc. getStringFromKeyCode should map letter, digit, star and pound keys to their
 * character, and arrToList and listToArr should convert between arrays and lists.
 */
package com.telvovia.BrightnessBatterySaverWidget;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.telvovia.BrightnessBatterySaverWidget.util.Calc;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The helpers: key code to text, list and array. */
public class CalcTest {
	@Test
	public void keyCodesToText() {
		assertEquals("a", Calc.getStringFromKeyCode(KeyEvent.KEYCODE_A));
		assertEquals("z", Calc.getStringFromKeyCode(KeyEvent.KEYCODE_Z));
		assertEquals("0", Calc.getStringFromKeyCode(KeyEvent.KEYCODE_0));
		assertEquals("9", Calc.getStringFromKeyCode(KeyEvent.KEYCODE_9));
		assertEquals("*", Calc.getStringFromKeyCode(KeyEvent.KEYCODE_STAR));
		assertEquals("#", Calc.getStringFromKeyCode(KeyEvent.KEYCODE_POUND));
		// Keys outside those groups, such as Enter, give an empty string, not null.
		assertEquals("", Calc.getStringFromKeyCode(KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void listAndArray() {
		String[] array = {"x", "y"};
		ArrayList<String> list = Calc.arrToList(array);
		assertEquals(Arrays.asList("x", "y"), list);
		list.add("z");
		String[] back = Calc.listToArr(list, String.class);
		assertArrayEquals(new String[] {"x", "y", "z"}, back);
		// The list is independent of the source array: adding z grows the list to three while the
		// array stays at two.
		assertEquals(2, array.length);
	}
}
