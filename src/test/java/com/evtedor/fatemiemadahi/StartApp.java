/*
 * Launches the app the way a launcher would. The package's main launcher intent is resolved
 * through the package manager and that activity is opened. The clock is then moved 3 s on, and the
 * activity it starts is opened too. Each opened screen is drawn into a PNG under target, and the
 * player's title and rows are printed to standard output.
 */
package com.evtedor.fatemiemadahi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host, as a launcher would: `mvn -B test -Dtest=StartApp`.
 * Saves target/splash.png and target/player.png and prints the player's header and rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Resolving the intent, rather than naming a class, opens whatever launcher activity the
		// manifest declares.
		Activity splash = open(app.getPackageManager().resolveActivity(main, 0).activityInfo.name, main, "splash");
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		// If nothing was started within 3 s this is null, and the next line fails.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity player = open(next.getComponent().getClassName(), next, "player");
		System.out.println("Header: " + ParallaxMediaActivity.songName.getText());
		ListView list = ((PullToZoomListViewEx) player.findViewById(R.id.paralax_media_list_view)).getPullRootView();
		// Positions below getHeaderViewsCount belong to the zoom header, so rows start there.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			Models row = (Models) list.getItemAtPosition(i);
			System.out.println("Row: " + row.MediaName + "  " + row.Time);
		}
	}

	private Activity open(String name, Intent intent, String picture) throws Exception {
		// The class is loaded by its resolved name, then set up and idled so posted work has run
		// before drawing.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		shadowOf(getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// The decor view has been laid out by setup and idle; createBitmap throws if either size
		// is 0.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, or opening the file throws.
		try (FileOutputStream out = new FileOutputStream("target/" + picture + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return activity;
	}
}
