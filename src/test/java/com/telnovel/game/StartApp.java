/*
 * Runs the app from its launcher activity under Robolectric against StandInServer and saves a
 * picture of the screen it settles on. First it waits for the app's own start-up request to
 * finish, then starts the server, resolves the MAIN/LAUNCHER activity and builds it, then builds
 * each activity that screen starts in turn. The loop ends at the first screen that starts nothing
 * within its wait. NATIVE graphics mode is what lets picture draw real pixels.
 */
package com.telnovel.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start command (mvn -B test -Dtest=StartApp): the stand-in server up, the MAIN/LAUNCHER activity
 * of the manifest started, each screen it opens followed until the main screen has loaded, whose
 * picture goes to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowLocalActivityManager.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the app's own first init request went out before the server was up: let it end first
		for (int i = 0; i < 200 && MainApplication.isInitializing(); i++) {
			Thread.sleep(50);
			// Idling the main looper runs the posted callbacks so the init can finish; at most 200
			// rounds of 50 ms, about 10 s.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The server listens at the app's own server_root, so the app's requests reach it
		// unchanged.
		StandInServer.start(app.getString(R.string.server_root));
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
			// An explicit component is set so the loop below can load the class by name.
			intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
			Activity screen = null;
			// the launcher, then each screen the one before opens, till one opens no other
			while (intent != null) {
				screen = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
						.setup().get();
				// Each screen gets at most 60 rounds of 50 ms, about 3 s, to start another; if
				// none comes, intent stays null and this screen is the one pictured.
				intent = null;
				for (int i = 0; i < 60 && intent == null; i++) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idle();
					intent = shadowOf(screen).getNextStartedActivity();
				}
			}
			picture(screen, "main-screen.png");
			System.out.println("main screen: " + screen.getClass().getName() + ", picture: target/main-screen.png");
		} finally {
			// Stops the server even when building a screen or drawing it throws.
			StandInServer.stop();
		}
	}

	/** The screen's window as a picture, target/name. */
	static void picture(Activity screen, String name) throws Exception {
		View root = screen.getWindow().getDecorView();
		// The decor view must already be laid out: a width or height of 0 makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist; try-with-resources closes the file even if
		// compress fails.
		try (FileOutputStream out = new FileOutputStream("target/" + name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
