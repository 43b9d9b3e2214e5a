package com.sysabex.yds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the README start command, not a test: starts the stand-in servers, opens the
 * manifest's MAIN/LAUNCHER activity under Robolectric, follows the screens the app starts and
 * closes, and prints the texts the top one shows; the last one is also saved as target/screen.png.
 * The system property app.steps holds the user's input, separated by ";": a view id name to tap,
 * name=text to type into it (name=n sets a seek bar), name! to give the field's keyboard action,
 * name#n to tap its n-th row (counting from 0; on a text field, to pick its n-th suggestion),
 * name#n/child to tap a view inside that row, back, wait=N to let N seconds of the app's clock
 * pass, or restart to start the app again from its launcher. A dialog's views are found too.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppLauncher.ShadowAffinity.class)
public class AppLauncher extends AppTest {

	/** finishAffinity finishes the app's screens below too, as the system does: they share the app's affinity. */
	@Implements(Activity.class)
	public static class ShadowAffinity extends ShadowActivity {
		static boolean called;

		@Implementation
		@Override
		protected void finishAffinity() {
			super.finishAffinity();
			called = true;
		}
	}

	/** The open screens, the top one first; the ones below it are paused and stopped. */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/** The web calls that are running: the app's AsyncTasks run one at a time, as AsyncTask runs them. */
	private final AtomicInteger calls = new AtomicInteger();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	@Test
	public void run() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			calls.incrementAndGet();
			worker.execute(() -> {
				try {
					task.run();
				} finally {
					calls.decrementAndGet();
				}
			});
		});
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		open(launch);
		show();
		for (String step : System.getProperty("app.steps", "").split(";")) {
			if (step.trim().isEmpty())
				continue;
			System.out.println("> " + step.trim());
			perform(step.trim(), launch);
			show();
		}
		if (screens.isEmpty())
			return;
		View root = screens.peek().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void perform(String step, Intent launch) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (screens.isEmpty() && !step.equals("restart"))
			throw new IllegalStateException("the app is closed: only restart opens it again");
		if (step.equals("restart")) {
			if (!screens.isEmpty())
				screens.peek().pause().stop();
			while (!screens.isEmpty())
				screens.pop().destroy();
			open(launch);
		} else if (step.equals("back") && dialog != null && dialog.isShowing())
			dialog.onBackPressed();
		else if (step.equals("back"))
			screens.peek().get().onBackPressed();
		else if (step.startsWith("wait="))
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(step.substring(5))));
		else {
			String[] parts = step.split("[=#!]", 2);
			char form = parts.length == 2 ? step.charAt(parts[0].length()) : ' ';
			View view = find(screens.peek().get(), parts[0]);
			if (form == '!')
				((TextView) view).onEditorAction(((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
			else if (form == '#')
				tapRow(view, parts[1]);
			else if (form == '=' && view instanceof SeekBar)
				((SeekBar) view).setProgress(Integer.parseInt(parts[1]));
			else if (form == '=') {
				view.requestFocus();
				shadowOf(screens.peek().get()).setCurrentFocus(view);
				((TextView) view).setText(parts[1]);
			} else
				view.performClick();
		}
	}

	/** Taps row n of a list, a view inside it ("n/child"), or a text field's suggestion n. */
	private static void tapRow(View view, String rowAndChild) {
		String[] parts = rowAndChild.split("/", 2);
		int row = Integer.parseInt(parts[0]);
		if (view instanceof AutoCompleteTextView) {
			AutoCompleteTextView field = (AutoCompleteTextView) view;
			waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > row);
			field.showDropDown();
			view = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		}
		if (parts.length == 2) {
			int first = view instanceof AdapterView ? ((AdapterView<?>) view).getFirstVisiblePosition() : 0;
			View inside = ((ViewGroup) view).getChildAt(row - first);
			inside.findViewById(inside.getResources().getIdentifier(parts[1], "id", inside.getContext().getPackageName())).performClick();
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		} else
			((ViewGroup) view).getChildAt(row).performClick();
	}

	/**
	 * Opens a started screen on top: the one below is paused, then stopped, as the system does. With
	 * FLAG_ACTIVITY_CLEAR_TOP, an open screen of that kind and those above it finish first.
	 */
	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && screens.stream().anyMatch(s -> s.get().getClass() == type))
			for (ActivityController<? extends Activity> screen : screens) {
				screen.get().finish();
				if (screen.get().getClass() == type)
					break;
			}
		ActivityController<? extends Activity> below = screens.peek();
		if (below != null)
			below.pause();
		screens.push(Robolectric.buildActivity(type, intent).setup());
		if (below != null)
			below.stop();
	}

	/**
	 * Lets the app run until its web calls have answered, opens the screens it starts and closes
	 * those that finish (the one below comes back), then prints the top one.
	 */
	private void show() throws Exception {
		for (boolean changed = true; changed;) {
			waitFor(() -> calls.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			changed = next != null;
			if (changed) {
				open(next);
				continue;
			}
			ActivityController<? extends Activity> top = screens.peek();
			if (ShadowAffinity.called)
				screens.forEach(screen -> screen.get().finish());
			ShadowAffinity.called = false;
			for (Iterator<ActivityController<? extends Activity>> i = screens.iterator(); i.hasNext();) {
				ActivityController<? extends Activity> screen = i.next();
				if (screen.get().isFinishing()) {
					(screen == top ? screen.pause().stop() : screen).destroy();
					i.remove();
					changed = true;
				}
			}
			if (top != null && top != screens.peek() && !screens.isEmpty())
				screens.peek().restart().start().resume();
		}
		if (screens.isEmpty()) {
			System.out.println("== (the app is closed)");
			return;
		}
		Activity screen = screens.peek().get();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			print(dialog.getWindow().getDecorView());
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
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
