/*
 * A single Robolectric test that serves as a launcher. It starts PlatformServer, builds
 * LoginActivity through its full lifecycle and runs the main looper's pending work. It then walks
 * the window's view tree to print every visible non-empty text, and draws the window into a PNG.
 * NATIVE graphics mode is what lets the draw call produce real pixels.
 */
package cn.lantaria;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.lantaria.server.PlatformServer;

/**
 * The start command (README): the host's part only. Starts the stand-in platform server, launches
 * LoginActivity as Android would (with GlobalApplication), prints the texts on screen and writes a
 * screenshot of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		PlatformServer.start();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Runs the work the activity posted during setup, so the texts and layout are final before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The width and height come from the layout done during setup; a view that hasn't been
		// laid out would report 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that isn't visible is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
