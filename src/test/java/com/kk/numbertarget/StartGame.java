package com.kk.numbertarget;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game as its host would: the manifest's launcher activity, then each screen it hands
 * over to. Prints a line and writes a screenshot under target/ for each screen.
 * Run it with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	@Test
	public void start() throws Exception {
		for (Activity screen = Host.launch(); screen != null; screen = Host.next(screen)) {
			Bitmap bitmap = Host.frames(screen, 4000);
			String name = screen.getClass().getSimpleName();
			File file = new File("target", name + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen " + name + ": " + file.getPath());
		}
	}
}
