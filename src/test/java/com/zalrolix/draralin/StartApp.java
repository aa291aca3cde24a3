/*
 * Starts the app the way the launcher does. It takes the launch intent from the package manager,
 * loads the named activity class and builds it with that same intent. Native graphics mode lets
 * the decor view draw into a real ARGB_8888 bitmap, which is written as a PNG. A recursive walk
 * then prints the texts the screen shows.
 */
package com.zalrolix.draralin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as Android would (README): the application and the launcher
 * activity of the manifest, then draws the screen to target/screen.png and prints its texts.
 * Run it alone: mvn -q test -Dtest=StartApp (it is no test of the suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ComponentName launcher = launch.getComponent();
		// asSubclass throws ClassCastException if the manifest's launcher class is not an
		// Activity.
		Class<? extends Activity> activityClass = Class.forName(launcher.getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
		// Runs pending main-looper work so the screen is complete before it is drawn.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which setup() has already measured;
		// createBitmap throws on a width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is resolved against the working directory, and the target folder must already
		// exist or the stream fails to open.
		File png = new File(System.getProperty("user.dir"), "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Application: " + app.getClass().getName() + ", launcher: " + launcher.getClassName());
		System.out.println("Screen drawn to " + png);
		printTexts(screen);
	}

	/**
	 * Depth-first in child order: a subtree whose root is INVISIBLE or GONE is skipped whole, and
	 * each visible TextView with non-empty text is printed indented.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
