package com.sysabex.yds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the README start command, not a test: starts the stand-in servers, opens the
 * manifest's MAIN/LAUNCHER activity under Robolectric, follows the screens the app starts and
 * prints the texts each shows; the last one is also saved as target/screen.png. The system
 * property app.steps holds the user's input, separated by ";": a view id name to tap,
 * name=text to type into it, name#n to tap its n-th row (counting from 0), or restart to start
 * the app again from its launcher.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {

	@Test
	public void run() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = show(open(launch));
		for (String step : System.getProperty("app.steps", "").split(";")) {
			if (step.trim().isEmpty())
				continue;
			System.out.println("> " + step.trim());
			if (step.trim().equals("restart")) {
				screen.finish();
				screen = show(open(launch));
				continue;
			}
			String[] parts = step.trim().split("[=#]", 2);
			View view = find(screen, parts[0]);
			if (step.contains("#") && view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
				int row = Integer.parseInt(parts[1]);
				list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			} else if (step.contains("#"))
				((ViewGroup) view).getChildAt(Integer.parseInt(parts[1])).performClick();
			else if (parts.length == 2)
				((TextView) view).setText(parts[1]);
			else
				view.performClick();
			screen = show(screen);
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the app run, follows the screens it starts, and prints the one on top. */
	private static Activity show(Activity screen) throws Exception {
		settle();
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null;) {
			screen = open(next);
			settle();
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			print(dialog.getWindow().getDecorView());
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		return screen;
	}

	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	private static View find(Activity screen, String name) {
		int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
		View view = screen.findViewById(id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (view == null && dialog != null)
			view = dialog.findViewById(id);
		if (view == null)
			throw new IllegalArgumentException("no view " + name + " on " + screen.getClass().getSimpleName());
		return view;
	}
}
