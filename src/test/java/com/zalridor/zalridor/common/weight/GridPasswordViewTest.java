/*
 * Types seven digits into a GridPasswordView as key down/up pairs and expects only the first six
 * to be kept. After clearPassword it expects an empty password.
 */
package com.zalridor.zalridor.common.weight;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridPasswordViewTest {

	@Test
	public void returnsTheSixDigitsTypedAndClears() {
		GridPasswordView gv = new GridPasswordView(RuntimeEnvironment.getApplication(), null);
		// The seventh key, 7, checks that input stops at six digits.
		for (int code : new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
				KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7 }) {
			gv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			gv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		assertEquals("123456", gv.getPassWord());
		gv.clearPassword();
		assertEquals("", gv.getPassWord());
	}
}
