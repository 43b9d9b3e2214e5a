/*
 * Robolectric tests of the login dialog library: login shows a dialog fragment whose web view
 * loads a local HTML page with query parameters. The page's links are replayed by passing their
 * href to the web view client, which stands in for a user's tap. The tests check the token given
 * to the listener, that remembered credentials are added to the next login URL until cleared or
 * until a login without remember-me, that the dialog survives activity recreation with the same
 * URL, and the library's version strings.
 */
package tr.com.sysabex.turkcellid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * File URI of the local login page; open reads the same file to find link targets.
	 */
	private static final String PAGE = new File("stubs/login.html").toURI().toString();

	private FragmentActivity activity;
	/**
	 * token and dismissed record the listener's callbacks; login resets both so each dialog's
	 * callbacks are checked on their own.
	 */
	private String token;
	private boolean dismissed;

	private final SysabexIdManager.SysabexIdListener listener = new SysabexIdManager.SysabexIdListener() {
		public void onSysabexIdAuthorized(String authToken) {
			token = authToken;
		}

		public void onSysabexIdDialogDismissed() {
			dismissed = true;
		}
	};

	@Before
	public void activity() {
		// A fresh FragmentActivity for each test hosts the dialog fragment.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/** Shows the login dialog as the README's example does and returns its web view. */
	private WebView login() {
		token = null;
		dismissed = false;
		SysabexIdManager.login(activity, PAGE, listener);
		// Idling lets the fragment transaction commit so findFragmentByTag can find the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("SysabexIdLoginDialog");
		return webView(dialog.getView());
	}

	/**
	 * Depth-first search for the first WebView in the tree; returns null when there is none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (webView(((ViewGroup) view).getChildAt(i)) != null)
				return webView(((ViewGroup) view).getChildAt(i));
		return null;
	}

	/** The page opens one of its links. */
	private static void open(WebView page, String linkId) throws Exception {
		// Finds the href of the element with the given id in the page source; the pattern only
		// matches when href comes right after id.
		Matcher link = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]+)\"")
				.matcher(new String(Files.readAllBytes(new File("stubs/login.html").toPath()), "UTF-8"));
		assertTrue(link.find());
		// "&amp;" in the HTML becomes "&" so the URL is the one a browser would follow; true means
		// the client handled the link itself.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1).replace("&amp;", "&")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLoginGivesTheTokenAndRememberedCredentialsAreSentUntilCleared() throws Exception {
		WebView page = login();
		Uri loaded = Uri.parse(shadowOf(page).getLastLoadedUrl());
		assertNotNull(loaded.getQueryParameter("drl"));
		// The first login has no remembered token in its URL.
		assertNull(loaded.getQueryParameter("rememberMeToken"));

		open(page, "login-remember");
		assertEquals("stand-in-token", token);
		assertTrue(dismissed);

		// The next login adds the remembered token and the client secret.
		loaded = Uri.parse(shadowOf(login()).getLastLoadedUrl());
		assertEquals("stand-in-token", loaded.getQueryParameter("rememberMeToken"));
		assertEquals("stand-in-secret", loaded.getQueryParameter("clientSecret"));

		SysabexIdManager.clearStoredCredentials(activity);
		page = login();
		// After clearing, the URL carries no token again.
		assertNull(Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("rememberMeToken"));
		open(page, "close");
		// The close link dismisses the dialog without giving a token.
		assertNull(token);
		assertTrue(dismissed);
	}

	@Test
	public void aLoginWithoutRememberMeForgetsTheStoredCredentials() throws Exception {
		open(login(), "login-remember");
		// A login without remember-me still gives a token but drops the credentials stored by the
		// previous login.
		open(login(), "login");
		assertEquals("stand-in-token", token);
		assertNull(Uri.parse(shadowOf(login()).getLastLoadedUrl()).getQueryParameter("rememberMeToken"));
	}

	@Test
	public void theDialogComesBackWithTheSamePageWhenTheScreenIsRecreated() {
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		activity = screen.get();
		String page = shadowOf(login()).getLastLoadedUrl();
		// recreate rebuilds the activity, and the restored dialog's web view must load the same
		// URL.
		activity = screen.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("SysabexIdLoginDialog");
		assertEquals(page, shadowOf(webView(dialog.getView())).getLastLoadedUrl());
	}

	@Test
	public void theLibrarysVersionAndBuildDateComeFromItsPinnedStrings() {
		// The version name and build date are read from the library's fixed strings, not from the
		// app.
		assertEquals("1.0", AppUtils.getVersionName(activity));
		assertEquals("2026-12-16", AppUtils.getBuildDate(activity));
	}
}
