package com.lanberix.coach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (run with -Dtest=AppStart, left out of the test run): starts the app
 * from its launcher as a new user, against the coach API replacement, and saves pictures of the
 * main screen and of the intro it opens under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		// A fresh app with no stored account, so the main screen opens the intro.
		StartActivity main = launch();
		save(main, "main.png");
		HelloActivity intro = next(main, HelloActivity.class);
		save(intro, "intro.png");
	}

	private static void save(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// The decor view only has a size once launch has laid it out. A width or height of 0 makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The result is ignored. mkdirs answers false when the folder already exists.
		dir.mkdirs();
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + new File(dir, name).getAbsolutePath());
	}
}
