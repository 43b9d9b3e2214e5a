package tr.com.sysabex.turkcellid;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

/**
 * Entry point of the sign-in library: shows the login page and reports the result.
 */
public class SysabexIdManager {

    /**
     * Receives the sign-in result.
     */
    public interface SysabexIdListener {
        /** The user signed in; authToken identifies the session. */
        void onSysabexIdAuthorized(String authToken);

        /** The login dialog was closed, after a sign-in or without one. */
        void onSysabexIdDialogDismissed();
    }

    /**
     * Shows the page at loginUrl in the login dialog. Credentials remembered at an earlier sign-in
     * are sent along.
     */
    public static void login(FragmentActivity activity, String loginUrl, SysabexIdListener listener) {
        new SysabexIdLoginDialog(Uri.parse(loginUrl).buildUpon(), listener, true, false)
                .show(activity.getSupportFragmentManager(), "SysabexIdLoginDialog");
    }

    /**
     * Forgets the remembered credentials.
     */
    public static void clearStoredCredentials(FragmentActivity activity) {
        SysabexIdLoginDialog.clearStoredCredentials(activity);
    }
}
