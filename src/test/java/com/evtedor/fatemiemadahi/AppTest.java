/*
 * Drives the app under Robolectric from the splash into the player and checks what a user would
 * see: the current index, header title and picture, rows, toasts, started activities and Pandora
 * log lines. The current track and media player are static fields of the app's classes, so each
 * test first resets them. Sounds run on ShadowMediaPlayer, and a local ContentProvider takes the
 * media store's authority. The main looper's clock is moved by hand to reach timed steps such as
 * the 3 s splash delay and the 30 s bounce.
 */
package com.evtedor.fatemiemadahi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
	/**
	 * Expected titles of track indexes 0, 1 and 2, in route order.
	 */
	static final String[] NAMES = { "مداحی اول", "مداحی دوم", "مداحی سوم" };
	/**
	 * Expected RGB of each track's header picture, compared per channel by assertHeader.
	 */
	static final int[] COLOURS = { 0x8E24AA, 0x1E88E5, 0x43A047 };
	ParallaxMediaActivity player;

	@Before
	public void start() {
		// Statics keep their values across tests in one JVM. Without this a test could begin on
		// another test's track or player.
		SwipeToDissmissMediaAdapter.position = 0;
		ParallaxMediaActivity.mp = null;
	}

	/** Opens the player as the app does: the splash starts it after 3 s. */
	ParallaxMediaActivity player() {
		// The splash schedules the player's start. Idling the looper 3 s fires it, and its intent
		// builds the player as the app would.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		player = Robolectric.buildActivity(ParallaxMediaActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// Runs work the player posted during setup, so the header and list are filled before any
		// check.
		shadowOf(getMainLooper()).idle();
		return player;
	}

	void click(int id) {
		player.findViewById(id).performClick();
	}

	ListView list() {
		// The rows live in the inner ListView, not in the wrapper found by id.
		return ((PullToZoomListViewEx) player.findViewById(R.id.paralax_media_list_view)).getPullRootView();
	}

	void assertHeader(int track) {
		assertEquals(track, SwipeToDissmissMediaAdapter.position);
		assertEquals(NAMES[track], ParallaxMediaActivity.songName.getText().toString());
		// Samples pixel (8,8). Shifts 0, 8 and 16 pick blue, green and red, each allowed to differ
		// by up to 8 because decoded JPEG colours need not be exact. For 0x1E88E5 the expected
		// channels are 0xE5, 0x88 and 0x1E; alpha is not checked.
		int pixel = ((BitmapDrawable) ParallaxMediaActivity.imageHeader.getDrawable()).getBitmap().getPixel(8, 8);
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(COLOURS[track] >> shift & 0xFF, pixel >> shift & 0xFF, 8);
	}

	@Test
	public void splashOpensThePlayerAfterThreeSecondsAndIgnoresBack() {
		long started = SystemClock.uptimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onBackPressed();
		// The wait counts from before setup, so the looper reaches 2999 ms after started, one
		// short of the delay. Nothing may be started or finishing yet, which also shows back was
		// ignored.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(started + 2999 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());
		// One more millisecond reaches 3000 ms and fires the delayed start.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(ParallaxMediaActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void playerShowsTheFirstTrackAndARowPerRoute() {
		player();
		assertHeader(0);
		// getCount includes the zoom header, so three routes give the header count plus 3.
		assertEquals(list().getHeaderViewsCount() + 3, list().getCount());
		assertFalse(player.getSupportActionBar().isShowing());
	}

	@Test
	public void tappingARowMakesItCurrent() {
		player();
		// Children match adapter positions while the list is at its top, so this is track 1's row.
		list().getChildAt(list().getHeaderViewsCount() + 1).performClick();
		assertHeader(1);
	}

	@Test
	public void previousAndNextStepAndStopAtEitherEndWithAToast() {
		player();
		click(R.id.header_parallax_media_previous);
		assertHeader(0);
		// Stepping back from track 0 stays on it and shows a toast.
		assertNotNull(ShadowToast.getLatestToast());
		click(R.id.header_parallax_media_next);
		click(R.id.header_parallax_media_next);
		assertHeader(2);
		// Clearing the record proves the next toast comes from stepping past the last track.
		ShadowToast.reset();
		click(R.id.header_parallax_media_next);
		assertHeader(2);
		assertNotNull(ShadowToast.getLatestToast());
		click(R.id.header_parallax_media_previous);
		assertHeader(1);
	}

	@Test
	public void playStartsTheCurrentSoundAndAgainStartsItAnew() throws Exception {
		// Asset descriptors become strings keyed by offset so the shadow can compare data sources.
		// Every source gets a 2000 ms duration, so it can be prepared and played.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		player();
		click(R.id.header_parallax_media_next);
		click(R.id.header_parallax_media_play);
		MediaPlayer first = ParallaxMediaActivity.mp;
		assertTrue(first.isPlaying());
		// The test expects track index 1 to play sound2.mp3, so sound file names count from 1.
		AssetFileDescriptor sound = player.getAssets().openFd("sound2.mp3");
		assertEquals(DataSource.toDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength()), shadowOf(first).getDataSource());
		click(R.id.header_parallax_media_play);
		// Pressing play again must release the old player into END and start a new one in the
		// static field.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(ParallaxMediaActivity.mp.isPlaying());
	}

	/** Stands in for the device's MediaStore. */
	public static class Media extends ContentProvider {
		/**
		 * Records every inserted row; the ring test reads the first.
		 */
		static final List<ContentValues> rows = new ArrayList<>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// Ids count from 1 in insertion order, so the first row gets id 1, the id the ring
			// test expects in the ringtone URI.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		public String getType(Uri uri) {
			return "audio/mpeg";
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
			// No query is answered; there is no cursor.
			return null;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void ringCopiesTheSoundAndMakesItTheDefaultRingtone() {
		// Registers Media under the authority media, the one MediaStore's content URIs use, so the
		// app's inserts land in Media.
		Robolectric.setupContentProvider(Media.class, "media");
		player();
		click(R.id.header_parallax_media_next);
		click(R.id.header_parallax_media_ring);
		// After next, track 1's sound is expected to be copied under this name at the root of
		// external storage.
		File copy = new File(Environment.getExternalStorageDirectory(), "sound2.mp3");
		assertTrue(copy.length() > 0);
		ContentValues row = Media.rows.get(0);
		assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		String ringtone = Settings.System.getString(player.getContentResolver(), Settings.System.RINGTONE);
		// Only paths are compared: the setting must point at the copy's audio content URI with the
		// id 1 that Media gave.
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(copy.getPath()), 1).getPath(), Uri.parse(ringtone).getPath());
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void infoOpensManbaAndTheMiddleSplash() {
		player();
		click(R.id.header_parallax_media_like);
		assertEquals(manba.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		// The Pandora class here logs each display call for a switched-on feature, so this line
		// proves the middle splash was requested.
		assertTrue(ShadowLog.getLogsForTag("Pandora").get(0).msg.endsWith("middle splash"));
	}

	@Test
	public void shareAndRateCarryTheStoreAddress() {
		player();
		// Pandora builds both the rate and share addresses from the package name.
		String address = "market://details?id=com.evtedor.fatemiemadahi";
		click(R.id.share);
		Intent chooser = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share goes through a chooser whose wrapped intent carries the address as its text.
		assertEquals(address, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		click(R.id.rate);
		Intent rate = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(address, rate.getDataString());
	}

	@Test
	public void appsShowsOnResumeOpensTheAppListAndBouncesAfterThirtySeconds() {
		player();
		View apps = player.findViewById(R.id.apps);
		// The apps button is visible once the player has resumed.
		assertEquals(View.VISIBLE, apps.getVisibility());
		apps.performClick();
		assertTrue(ShadowLog.getLogsForTag("Pandora").get(0).msg.endsWith("app list"));
		// After 29 s the button has no animation; the 30th second starts its bounce.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertTrue(shadowOf(apps).getAnimations().isEmpty());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shadowOf(apps).getAnimations().isEmpty());
	}

	@Test
	public void backShowsTheEndSplashReleasesThePlayerAndCloses() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		player();
		click(R.id.header_parallax_media_play);
		MediaPlayer mp = ParallaxMediaActivity.mp;
		player.onBackPressed();
		// Back must release the player that play started, clear the static field, finish, and log
		// the end splash.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertNull(ParallaxMediaActivity.mp);
		assertTrue(player.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("Pandora").get(0).msg.endsWith("end splash"));
	}

	@Test
	public void pullingAtTheTopEnlargesTheHeaderUntilReleased() {
		player();
		PullToZoomListViewEx view = (PullToZoomListViewEx) player.findViewById(R.id.paralax_media_list_view);
		// Child 0 is the header container holding the zoom view, so its height follows the zoom.
		View header = list().getChildAt(0);
		int height = header.getHeight();
		long time = SystemClock.uptimeMillis();
		// A down at y 100 then a move to 200 is a 100 px pull while the list is at its top.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		// Idling lets the layout that onTouchEvent requested run before heights are read.
		shadowOf(getMainLooper()).idle();
		assertTrue(view.isZooming());
		assertEquals(height + 100, header.getHeight());
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100, 200, 0));
		shadowOf(getMainLooper()).idle();
		// Releasing sets the header back to its original height.
		assertEquals(height, header.getHeight());
	}

	@Test
	public void routeKeepsARepeatedNameAndSkipsTagsBeforeTheFirstRoute() throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		// The leading time tag sits outside any route and must not be stored. The two routes share
		// one name, and both must be kept.
		parser.setInput(new StringReader("<routes><time>9</time><route><MediaName>a</MediaName><time>1</time></route>"
				+ "<route><MediaName>a</MediaName><time>2</time></route></routes>"));
		Route route = new Route(AppContext.GlobalContext);
		route.parseXML(parser);
		assertEquals(Arrays.asList("a", "a"), route.MediaName);
		assertEquals(Arrays.asList("1", "2"), route.time);
		assertEquals(2, route.routeItems.size());
	}
}
