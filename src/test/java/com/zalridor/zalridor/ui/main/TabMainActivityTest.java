/*
 * Robolectric tests of TabMainActivity as the launcher screen: its tab radio buttons, the double
 * back press that exits, and push messages that switch tabs, both as a JPush broadcast and as the
 * activity's own broadcast sent while it is stopped. shown() finds the one added, non-hidden
 * fragment, and launch() starts the screen from the package's launch intent and returns once some
 * tab is visible.
 */
package com.zalridor.zalridor.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.zalridor.zalridor.BaseApplication;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.ui.building.BuildingFragment;
import com.zalridor.zalridor.ui.customer.CustomerFragment;
import com.zalridor.zalridor.ui.home.HomeFragment;
import com.zalridor.zalridor.ui.me.MeFragment;
import com.zalridor.zalridor.ui.wealth.WealthFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class TabMainActivityTest {

	/** The fragment that the tab host shows now. */
	static Fragment shown(TabMainActivity main) {
		// Fails if more than one fragment is added and not hidden, and returns null when none is.
		Fragment visible = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded() && !f.isHidden()) {
				assertTrue("only one tab is shown", visible == null);
				visible = f;
			}
		}
		return visible;
	}

	static TabMainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalridor.zalridor");
		// The package's launch intent must point at TabMainActivity.
		assertEquals(TabMainActivity.class.getName(), launcher.getComponent().getClassName());
		TabMainActivity main = Ui.start(TabMainActivity.class, launcher);
		Ui.waitFor(() -> shown(main) != null);
		return main;
	}

	@Test
	public void startsThroughItsApplicationOnTheHomeTabAndEachTabShowsItsFragment() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		TabMainActivity main = launch();
		assertTrue(shown(main) instanceof HomeFragment);
		// Buttons and expected fragments pair by index, ending on Home so that switching back is
		// checked too.
		int[] buttons = { R.id.building_rb, R.id.customer_rb, R.id.wealth_rb, R.id.me_rb, R.id.home_rb };
		Class<?>[] fragments = { BuildingFragment.class, CustomerFragment.class, WealthFragment.class,
				MeFragment.class, HomeFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) main.findViewById(buttons[i])).setChecked(true);
			Ui.waitFor(() -> true);
			assertEquals(fragments[i], shown(main).getClass());
			// The fragment's view must also be shown on screen, not only attached.
			assertTrue(shown(main).getView().isShown());
		}
	}

	@Test
	public void aSecondBackWithinTwoSecondsCloses() {
		TabMainActivity main = launch();
		// The first back press only shows the exit toast, and the second, sent right after it,
		// finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/**
	 * Sends a JPush message broadcast in the app's category; extras, when given, are the JSON
	 * whose type picks the tab.
	 */
	private static void push(String extras) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.addCategory("com.zalridor.zalridor");
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "新消息");
		if (extras != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		Ui.waitFor(() -> true);
	}

	@Test
	public void aPushMessageSwitchesToTheTabItsTypeNames() {
		TabMainActivity main = launch();
		// Type 3 selects Customer, 4 Wealth and 1 Home, while a message without extras leaves the
		// tab unchanged.
		push("{\"type\":3}");
		assertTrue(shown(main) instanceof CustomerFragment);
		push("{\"type\":4}");
		assertTrue(shown(main) instanceof WealthFragment);
		push(null);
		assertTrue(shown(main) instanceof WealthFragment);
		push("{\"type\":1}");
		assertTrue(shown(main) instanceof HomeFragment);
	}

	@Test
	public void aPushHandedOnJustBeforeTheScreenStoppedSwitchesTheTabOnReturn() {
		ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
		// This broadcast uses the activity's own action and extras key and is sent while the
		// screen is stopped; the tab must switch once the screen starts and resumes.
		Intent handedOn = new Intent(TabMainActivity.MESSAGE_RECEIVED_ACTION).setPackage("com.zalridor.zalridor")
				.putExtra(TabMainActivity.KEY_EXTRAS, "{\"type\":3}");
		controller.pause().stop();
		RuntimeEnvironment.getApplication().sendBroadcast(handedOn);
		Ui.waitFor(() -> true);
		controller.start().resume();
		Ui.waitFor(() -> true);
		assertTrue(shown(controller.get()) instanceof CustomerFragment);
	}
}
