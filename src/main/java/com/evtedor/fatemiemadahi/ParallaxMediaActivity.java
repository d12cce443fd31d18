/*
 * Browses and plays a list of audio tracks described by the asset routs.xml. onCreate parses that
 * file into a Route, whose parallel lists of names, image names and sound names are indexed by the
 * shared static SwipeToDissmissMediaAdapter.position. The header buttons step that index and
 * redraw the header, play the matching ".mp3" asset through the static MediaPlayer, or copy it to
 * external storage and make it the default ringtone. Other buttons share, rate or open the app
 * list through Pandora. onResume shows those buttons once Pandora reports them ready, and onPause
 * cancels any check still pending.
 */
package com.evtedor.fatemiemadahi;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pandora.Pandora;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParallaxMediaActivity extends ActionBarActivity implements View.OnClickListener {
	public static ImageView imageHeader;
	public static TextView songName;
	public static final String TAG = "Parallax media";

	/**
	 * Static, so one player outlives each activity instance; the play branch releases the old one
	 * before building a new one, and onBackPressed releases it and sets it to null.
	 */
	static MediaPlayer mp;
	Route route;
	ImageView apps, share, rate;
	ImageView iv;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parallax_media);

		route = new Route(getApplicationContext());
		// Any read or parse error is only printed and setup continues with whatever the Route
		// lists hold.
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			InputStream in_s = getApplicationContext().getAssets().open("routs.xml");
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in_s, null);

			route.parseXML(parser);
			in_s.close();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		apps = (ImageView) findViewById(R.id.apps);
		share = (ImageView) findViewById(R.id.share);
		rate = (ImageView) findViewById(R.id.rate);
		ImageView iconInfo = (ImageView) findViewById(R.id.header_parallax_media_like);
		TextView iconPrevious = (TextView) findViewById(R.id.header_parallax_media_previous);
		TextView iconPlay = (TextView) findViewById(R.id.header_parallax_media_play);
		TextView iconNext = (TextView) findViewById(R.id.header_parallax_media_next);
		ImageView iconRing = (ImageView) findViewById(R.id.header_parallax_media_ring);
		songName = (TextView) findViewById(R.id.header_parallax_media_song_name);
		imageHeader = (ImageView) findViewById(R.id.header_parallax_media_image);

		iconRing.setOnClickListener(this);
		apps.setOnClickListener(this);
		share.setOnClickListener(this);
		rate.setOnClickListener(this);
		iconInfo.setOnClickListener(this);
		iconPrevious.setOnClickListener(this);
		iconPlay.setOnClickListener(this);
		iconNext.setOnClickListener(this);

		// The header starts on entry 0; the image asset name is the destinationPic entry plus
		// ".jpg", and if opening it fails d stays null, so the header image is cleared.
		Drawable d = null;
		try {
			InputStream picture = getApplicationContext().getAssets().open(route.destinationPic.get(0) + ".jpg");
			d = Drawable.createFromStream(picture, null);
			picture.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageHeader.setImageDrawable(d);
		songName.setText(route.MediaName.get(0));

		PullToZoomListViewEx listView = (PullToZoomListViewEx) findViewById(R.id.paralax_media_list_view);
		listView.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		// The list is filled from DummyContent, not from the Route lists; only the header reads
		// route data.
		listView.setAdapter(new SwipeToDissmissMediaAdapter(this, DummyContent.getDummyModelList()));

		getSupportActionBar().hide();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item just closes this activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The info icon opens the manba screen and shows Pandora's middle splash on top of it.
		case R.id.header_parallax_media_like:
			Intent intent = new Intent(this, manba.class);
			startActivity(intent);
			Pandora.get().displayMiddleSplash();
			break;

		case R.id.apps:
			Pandora.get().displayAppList();
			break;

		case R.id.share:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The shared text is whatever address Pandora returns, under a fixed subject.
			String shareBody = Pandora.get().get_ShareAddress();
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "من این برنامه را نصب کردم و لذت بردم...شما هم امتحان کنید..: ");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
			break;

		case R.id.rate:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Pandora.get().get_RateAddress())));
			break;

		case R.id.header_parallax_media_ring:
			// The sound is first copied to the external storage root under its asset name; if the
			// copy fails, nothing is registered and no message is shown.
			if (!CopyAssets(route.destinationSound.get(SwipeToDissmissMediaAdapter.position) + ".mp3"))
				break;
			File ringtone = new File(Environment.getExternalStorageDirectory().toString() + "/" + route.destinationSound.get(SwipeToDissmissMediaAdapter.position) + ".mp3");
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, getString(R.string.ring));
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.MediaColumns.SIZE, ringtone.length());
			values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath());
			// Any MediaStore row already pointing at this path is deleted first, so repeated taps
			// leave one ringtone entry rather than piling up duplicates.
			getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { ringtone.getAbsolutePath() });
			Uri newUri = getContentResolver().insert(uri, values);
			// Any failure in setting the default ringtone is swallowed, and the confirmation toast
			// is then skipped.
			try {
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
				Toast.makeText(getApplicationContext(), "\u0631\u06cc\u0646\u06af\u062a\u0648\u0646 \u067e\u06cc\u0634 \ufffd?\u0631\u0636 \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0631\u062f", Toast.LENGTH_SHORT).show();
			} catch (Throwable t) {
			}
			break;

		case R.id.header_parallax_media_previous:
			// Index 0 is the lower bound; at 0 the toast is shown and the index is unchanged.
			if (SwipeToDissmissMediaAdapter.position > 0) {
				SwipeToDissmissMediaAdapter.position--;
				Drawable d = null;
				try {
					InputStream picture = getApplicationContext().getAssets().open(route.destinationPic.get(SwipeToDissmissMediaAdapter.position) + ".jpg");
					d = Drawable.createFromStream(picture, null);
					picture.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageHeader.setImageDrawable(d);
				songName.setText(route.MediaName.get(SwipeToDissmissMediaAdapter.position));
			} else
				Toast.makeText(getApplicationContext(), "\ufffd?\u0627\u06cc\u0644 \u0635\u0648\u062a\u06cc \u062f\u06cc\u06af\u0631\u06cc \u0646\u0645\u06cc \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT).show();
			break;

		case R.id.header_parallax_media_play:
			AssetFileDescriptor afd = null;
			// Both branches load destinationSound at the current index (index 0 in the else
			// branch) as an ".mp3" asset; they differ only in the getIdentifier lookup, whose
			// result is discarded.
			if (SwipeToDissmissMediaAdapter.position != 0) {
				String rawName = route.destinationSound.get(SwipeToDissmissMediaAdapter.position);

				// The previous player is released before being replaced, so only one player holds
				// audio resources.
				if (mp != null)
					mp.release();
				try {
					afd = getApplicationContext().getAssets().openFd(rawName + ".mp3");
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					mp = new MediaPlayer();
					// openFd returns a descriptor into the APK, so the start offset and length
					// mark where this asset's bytes lie; openFd works only for assets stored
					// uncompressed.
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
				} catch (IllegalArgumentException | IllegalStateException | IOException e) {
					e.printStackTrace();
				}

				if (mp.isPlaying())
					mp.pause();
				else
					mp.start();
			} else {
				String rawName = route.destinationSound.get(0);

				if (mp != null)
					mp.release();
				getApplicationContext().getResources().getIdentifier(rawName, "raw", getApplicationContext().getPackageName());
				try {
					afd = getApplicationContext().getAssets().openFd(rawName + ".mp3");
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					mp = new MediaPlayer();
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
				} catch (IllegalArgumentException | IllegalStateException | IOException e) {
					e.printStackTrace();
				}

				if (mp.isPlaying())
					mp.pause();
				else
					mp.start();
			}
			break;

		case R.id.header_parallax_media_next:
			// The upper bound is the last index of MediaName; with 5 names, next works while
			// position is below 4, so 4 is the last entry shown.
			if (SwipeToDissmissMediaAdapter.position < route.MediaName.size() - 1) {
				SwipeToDissmissMediaAdapter.position++;
				Drawable d = null;
				try {
					InputStream picture = getApplicationContext().getAssets().open(route.destinationPic.get(SwipeToDissmissMediaAdapter.position) + ".jpg");
					d = Drawable.createFromStream(picture, null);
					picture.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageHeader.setImageDrawable(d);
				songName.setText(route.MediaName.get(SwipeToDissmissMediaAdapter.position));
			} else
				Toast.makeText(getApplicationContext(), "\ufffd?\u0627\u06cc\u0644 \u0635\u0648\u062a\u06cc \u062f\u06cc\u06af\u0631\u06cc \u0646\u0645\u06cc \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Writes to the external storage root under the asset's own name; returns false if the copy
	 * failed.
	 */
	private boolean CopyAssets(String filename) {
		// Any exception, such as a missing asset or unwritable storage, returns false; the finally
		// block closes whichever streams were opened on both paths.
		AssetManager assets = getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assets.open(filename);
			out = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/" + filename);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
		return true;
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks and writes only the count actually read, so a 2500-byte file
		// goes out as 1024, 1024 and 452 bytes.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// If Pandora's app-list status is not ready yet, one retry runs 4000 ms later; if it is
		// still not ready then, the apps button stays as it was.
		if (Pandora.get().is_ApplistStatus_Ready()) {
			if (Pandora.get().get_ApplistStatus())
				apps.setVisibility(View.VISIBLE);
		} else {
			handler.postDelayed(new Runnable() {
				public void run() {
					if (Pandora.get().is_ApplistStatus_Ready())
						if (Pandora.get().get_ApplistStatus())
							apps.setVisibility(View.VISIBLE);
				}
			}, 4000);
		}

		// The rate and share buttons are only revealed here; nothing in this class hides them
		// again.
		if (Pandora.get().is_RateAddress_Ready())
			if (!Pandora.get().get_RateAddress().equals(null))
				rate.setVisibility(View.VISIBLE);
		if (Pandora.get().is_ShareAddress_Ready())
			if (!Pandora.get().get_ShareAddress().equals(null))
				share.setVisibility(View.VISIBLE);

		// Every resume schedules this check 30000 ms later; onPause removes what is still queued.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (Pandora.get().is_SpacialApplist_Ready())
					if (Pandora.get().get_spacialApplist()) {
						apps.setVisibility(View.VISIBLE);
						Animation myAnim = AnimationUtils.loadAnimation(ParallaxMediaActivity.this, R.anim.bounce);
						apps.startAnimation(myAnim);

					}
			}
		}, 30000);

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Removes every pending runnable, both the 4000 ms retry and the 30000 ms check, so none
		// of them touch the views while paused.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Shows Pandora's end splash, then stops and frees the shared player before the activity
		// closes.
		Pandora.get().displayEndSplash();

		if (mp != null) {
			mp.pause();
			mp.stop();
			mp.release();
			// Setting mp to null stops the next play from releasing an already released player.
			mp = null;
		}

		super.onBackPressed();
	}
}
