/*
 * Launches the app as the launcher would and checks that the splash screen hands off to the
 * soundboard. launch() finds the launcher activity class from the manifest's launch intent and
 * drives it through create, start and resume. assertMainStartedBy() checks that the splash is
 * finishing, builds MainActivity from the intent the splash started and looks for its ten buttons.
 * Preferences must be written before launch() to change what the splash does.
 */
package com.galtania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briroto.mouse.clubhouse.soundboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app the way the launcher does, from the manifest's launch intent. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The class comes from the manifest, so renaming the launcher activity needs no change here; a
	 * package without a launch intent gives null and fails with a NullPointerException.
	 */
	private Activity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void assertMainStartedBy(Activity splash) {
		assertTrue(splash.isFinishing());
		// getNextStartedActivity takes the intent off the shadow's queue, so each splash's
		// hand-off is read once.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		int[] buttons = {R.id.button01, R.id.button02, R.id.button03, R.id.button04, R.id.button05,
				R.id.button06, R.id.button07, R.id.button08, R.id.button09, R.id.button10};
		for (int id : buttons) {
			assertNotNull(main.findViewById(id));
		}
	}

	@Test
	public void firstRunShowsAdNoticeThenTapOrBackOpensTheSoundboard() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof Splash);
		ViewGroup notice = splash.findViewById(1);
		assertEquals("POLICY REGARDING THE ADS IN THIS APP:", ((TextView) notice.getChildAt(0)).getText().toString());
		// The notice stays up until the user acts on it.
		assertFalse(splash.isFinishing());
		notice.performClick();
		assertMainStartedBy(splash);

		// A second launch in the same test covers the back key as the other way past the notice.
		Activity again = launch();
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertMainStartedBy(again);
	}

	@Test
	public void afterTheWelcomeIsConfirmedSplashGoesStraightOn() throws Exception {
		// commit() writes synchronously, so the value is in place before the splash is created.
		app.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE).edit().putBoolean("firstRun", false).commit();
		assertMainStartedBy(launch());
	}
}
