/*
 * Launches the package's launch intent as a TabMainActivity and lets queued work run. It then
 * dumps the window's visible texts and draws the window into target/start/home.png.
 */
package com.zalridor.zalridor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalridor.zalridor.ui.main.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its Robolectric host: the manifest's launcher activity, built through the
 * Application as Android does, resumed on its Home tab; prints the screen's texts and saves a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup creates, starts, resumes and shows the activity before it is returned.
		TabMainActivity main = Ui.start(TabMainActivity.class, launcher);
		// Each pass idles the main looper once, since the condition is already true, then sleeps
		// 40 ms. That gives background work about two seconds to post its results.
		for (int i = 0; i < 50; i++) {
			Ui.waitFor(() -> true);
			Thread.sleep(40);
		}
		View root = main.getWindow().getDecorView();
		System.out.println("=== " + RuntimeEnvironment.getApplication().getClass().getName() + " -> "
				+ main.getClass().getName() + " ===");
		System.out.print(Ui.visibleTexts(root));
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start/home.png");
		png.getParentFile().mkdirs();
		// The PNG quality argument is ignored because PNG is lossless. try-with-resources closes
		// the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
