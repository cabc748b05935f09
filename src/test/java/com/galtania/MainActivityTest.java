/*
 * Robolectric tests for the soundboard screen: one sound at a time, the back key and exit dialog,
 * the options menu's intents, the first-run welcome, music volume at start and during calls, and
 * stopping sound when the screen goes away. setUp marks the welcome as already seen, collects
 * every MediaPlayer as it is created and prepares a controller at volume 7. Each test registers
 * its sounds with playable() before start(), because a player can only prepare a source the shadow
 * knows. Helpers idle the main looper so that posted work and broadcasts run before the
 * assertions.
 */
package com.galtania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.PopupMenu;

import com.briroto.mouse.clubhouse.soundboard.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The preferences file whose firstRun and volumeLevel keys the tests set and check.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
	/**
	 * Filled in creation order by the create listener; tap() reads the newest entry.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Replaced by build(); activity is set only once start() runs setup.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private AudioManager audio;

	@Before
	public void setUp() {
		// Without this, onCreate would show the welcome dialog and it would become the latest
		// dialog in every test; welcomeShowsUntilConfirmed clears it again.
		prefs.edit().putBoolean("firstRun", false).commit();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// 7 sits above the level the app raises at start and is the volume the call test expects
		// restored.
		build(7);
	}

	/** A screen not yet created, whose music volume is set the way it will find it at start. */
	private void build(int volume) {
		controller = Robolectric.buildActivity(MainActivity.class);
		// get() returns the activity before onCreate, so the volume set here is what the screen
		// finds when it starts.
		audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	private void start() {
		activity = controller.setup().get();
		idle();
	}

	/** The audio device's part: a sound the host's player can prepare, lasting 400 ms. */
	private void playable(int sound) {
		// The URI must match the one the app gives the player. MediaInfo(400, 0) means 400 ms of
		// playback and no preparation delay; button02's sound is never registered, which is how
		// the error test gets its failed prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound), new MediaInfo(400, 0));
	}

	private MediaPlayer tap(int button) {
		activity.findViewById(button).performClick();
		// Throws IndexOutOfBoundsException if the click created no player.
		return players.get(players.size() - 1);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answer(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	private AlertDialog dialog() {
		// Null while no alert dialog has been shown in the test, which
		// backStopsASoundAndOtherwiseAsksToExit relies on.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void call(String state) {
		// The broadcast reaches receivers the activity registered; idle() delivers it before the
		// caller checks the volume.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		idle();
	}

	private int volume() {
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void buttonsPlayOneSoundAtATime() {
		playable(R.raw.sound01);
		playable(R.raw.sound05);
		start();
		MediaPlayer first = tap(R.id.button01);
		assertEquals(State.STARTED, shadowOf(first).getState());
		assertEquals(R.raw.sound01, shadowOf(first).getSourceResId());

		// The second tap releases the first player, which is why it reads END.
		MediaPlayer second = tap(R.id.button05);
		assertEquals(State.END, shadowOf(first).getState());
		assertEquals(State.STARTED, shadowOf(second).getState());
		assertEquals(R.raw.sound05, shadowOf(second).getSourceResId());

		// 500 ms passes the 400 ms duration, so playback completes and the player is released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(State.END, shadowOf(second).getState());
		activity.onBackPressed();
		assertTrue(dialog().isShowing());
	}

	@Test
	public void soundThatCannotBePreparedIsLoggedAndNothingPlays() {
		start();
		activity.findViewById(R.id.button02).performClick();
		assertEquals(1, ShadowLog.getLogsForTag("MediaPlayer Error").size());
		activity.onBackPressed();
		assertTrue(dialog().isShowing());
	}

	@Test
	public void backStopsASoundAndOtherwiseAsksToExit() {
		playable(R.raw.sound03);
		start();
		MediaPlayer player = tap(R.id.button03);
		// With a sound playing, back only stops it and shows no dialog.
		activity.onBackPressed();
		assertEquals(State.END, shadowOf(player).getState());
		assertNull(dialog());

		activity.onBackPressed();
		AlertDialog exit = dialog();
		assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
		assertFalse(shadowOf(exit).isCancelable());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// assertEquals on the flags means NEW_TASK is the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
	}

	@Test
	public void optionsMenuRatesSharesAndExits() {
		start();
		// The PopupMenu only supplies an empty Menu for the activity to inflate into.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		assertEquals("Rate", menu.findItem(R.id.rate).getTitle().toString());
		String store = "play.google.com/store/apps/details?id=com.briroto.mouse.clubhouse.soundboard";

		activity.onOptionsItemSelected(menu.findItem(R.id.rate));
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://" + store + "&reviewId=0", rate.getDataString());

		activity.onOptionsItemSelected(menu.findItem(R.id.share));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Check out this app http://" + store, send.getStringExtra(Intent.EXTRA_TEXT));

		// Exit from the menu shows the same dialog as the back key.
		activity.onOptionsItemSelected(menu.findItem(R.id.exit));
		assertEquals("Do you want to exit?", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void welcomeShowsUntilConfirmed() {
		// Clearing removes firstRun so the screen treats this as the first run.
		prefs.edit().clear().commit();
		start();
		AlertDialog welcome = dialog();
		assertEquals("Welcome", shadowOf(welcome).getTitle().toString());
		assertFalse(shadowOf(welcome).isCancelable());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs.getBoolean("firstRun", true));

		// A second screen built after confirmation shows nothing new, so the latest dialog is
		// still the welcome.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(welcome, dialog());
	}

	@Test
	public void quietMusicIsRaisedAtStart() {
		// 2 is raised to 10 while 3 is left alone, so the cut-off lies between them.
		build(2);
		start();
		assertEquals(10, volume());

		build(3);
		start();
		assertEquals(3, volume());
	}

	@Test
	public void musicIsMutedDuringACall() {
		start();
		// A call while no music is active leaves the volume at 7.
		call(TelephonyManager.EXTRA_STATE_RINGING);
		assertEquals(7, volume());

		shadowOf(audio).setIsMusicActive(true);
		call(TelephonyManager.EXTRA_STATE_RINGING);
		assertEquals(0, volume());
		assertEquals(7, prefs.getInt("volumeLevel", -1));
		// Off-hook leaves the saved 7; saving again here would store the muted 0.
		call(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertEquals(7, prefs.getInt("volumeLevel", -1));
		call(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(7, volume());

		prefs.edit().remove("volumeLevel").commit();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// With nothing saved and the volume at 0, the end of a call sets it to 10.
		call(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(10, volume());
	}

	@Test
	public void soundStopsWhenTheScreenGoesAway() {
		playable(R.raw.sound04);
		start();
		MediaPlayer player = tap(R.id.button04);
		// Pausing releases the player.
		controller.pause();
		assertEquals(State.END, shadowOf(player).getState());

		controller.resume();
		player = tap(R.id.button04);
		controller.pause().stop().destroy();
		assertEquals(State.END, shadowOf(player).getState());
		shadowOf(audio).setIsMusicActive(true);
		// After destroy the call no longer mutes music, so the screen stops listening for phone
		// states when it is destroyed.
		call(TelephonyManager.EXTRA_STATE_RINGING);
		assertEquals(7, volume());
	}
}
