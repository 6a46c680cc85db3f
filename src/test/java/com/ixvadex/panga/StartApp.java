/*
 * Launches the app once by hand rather than checking anything. It starts the AppHost server on the
 * port from the port property, opens Sign_up_process and creates the requested services. It then
 * prints every visible text and spinner in the window and renders the window to a 480 by 800 PNG.
 * NATIVE graphics mode gives the bitmap real pixels. There is no AppHost rule here, so
 * AppHost.reset is called at the end.
 */
package com.ixvadex.panga;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a phone would, with Robolectric as the host: the stand-in web server runs
 * on this machine and the app is pointed at it, the launcher screen opens, the services the app
 * asks for are created, and the screen's texts are printed and drawn to target/start.png.
 * Not part of the test run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Integer.getInteger reads a system property, so -Dport picks the port, and 0 is passed
		// when the property is unset.
		AppHost.startServer(Integer.getInteger("port", 0));
		System.out.println("Web services stand-in: " + System.getProperty("panga.server"));

		Activity activity = Robolectric.buildActivity(Sign_up_process.class).setup().get();
		AppHost.createRequestedServices();
		System.out.println("SIP service running: " + com.dalvinix.main.LinphoneService.isReady());
		AppHost.idle();

		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Measure and layout run with exact 480 by 800 sizes before draw; without them the views
		// keep zero size and draw nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target folder must exist there.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn to target/start.png");
		AppHost.reset();
	}

	private static void printTexts(View view) {
		// Invisible or gone views are skipped together with everything inside them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// The hint is added in brackets only when one is set; an empty field with hint H
			// prints "EditText:  [H]".
			System.out.println(view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
		} else if (view instanceof Spinner) {
			// A Spinner is a ViewGroup, so this returns early and prints only its selection and
			// item count, not its row views.
			System.out.println("Spinner: " + ((Spinner) view).getSelectedItem() + " (of "
					+ ((Spinner) view).getCount() + ")");
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
