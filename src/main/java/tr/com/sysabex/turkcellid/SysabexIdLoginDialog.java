package tr.com.sysabex.turkcellid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

public class SysabexIdLoginDialog extends DialogFragment {

    private String url;
    private SysabexIdManager.SysabexIdListener listener;
    private WebView webView;
    private View loadingView;
    private boolean useStoredCredentials;
    private boolean fullScreen;
    private Uri.Builder urlBuilder;
    private SecureStorage secureStorage;

    /**
     * Key bytes given to SecureStorage by createSecureStorage; each instance and
     * clearStoredCredentials use the same one.
     */
    private static final byte[] storageKey = new byte[] {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * With this constructor urlBuilder stays null, so onAttach rebuilds the URL and flags from the
     * arguments; listener also stays null, so no callbacks fire.
     */
    public SysabexIdLoginDialog() {
    }

    public SysabexIdLoginDialog(Uri.Builder urlBuilder, SysabexIdManager.SysabexIdListener listener, boolean useStoredCredentials, boolean fullScreen) {
        this.listener = listener;
        this.useStoredCredentials = useStoredCredentials;
        this.urlBuilder = urlBuilder;
        this.fullScreen = fullScreen;
        // Kept for the system, which recreates the dialog through the empty constructor.
        Bundle arguments = new Bundle();
        // This saves the base URL before onAttach appends credentials and the network flag, so a
        // recreated dialog adds fresh values to a clean URL.
        arguments.putString("url", urlBuilder.build().toString());
        arguments.putBoolean("useStoredCredentials", useStoredCredentials);
        arguments.putBoolean("fullScreen", fullScreen);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null builder means the dialog was recreated through the empty constructor.
        if (urlBuilder == null) {
            urlBuilder = Uri.parse(getArguments().getString("url")).buildUpon();
            useStoredCredentials = getArguments().getBoolean("useStoredCredentials");
            fullScreen = getArguments().getBoolean("fullScreen");
        }
        // This may be null if the storage could not be created; each later use here checks for
        // that.
        secureStorage = createSecureStorage(getActivity());
        if (useStoredCredentials) {
            // Both appends change urlBuilder itself, and url is fixed only after both have run.
            appendStoredCredentials(urlBuilder, secureStorage);
        }
        appendNetworkType(urlBuilder, getActivity());
        url = urlBuilder.build().toString();
        AppLogger.log(url);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This also runs after a successful login, so the listener gets onSysabexIdAuthorized and
        // then onSysabexIdDialogDismissed.
        if (listener != null) {
            listener.onSysabexIdDialogDismissed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, fullScreen ? android.R.style.Theme_Holo_Light : android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int margin = AppUtils.dpToPx(getActivity(), 4);
        // Main container
        FrameLayout rootView = new FrameLayout(getActivity());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int dialogHeight = AppUtils.dpToPx(getActivity(), 400);
        rootView.setMinimumWidth(AppUtils.dpToPx(getActivity(), 300));
        rootView.setMinimumHeight(dialogHeight);
        rootView.setBackgroundResource(android.R.color.black);
        // WebView
        webView = createWebView();
        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Children of the FrameLayout are drawn in the order they are added. The overlay covers
        // the WebView, and the close button stays on top, so it can be tapped while the page
        // loads.
        rootView.addView(webView, webViewParams);
        // Loading view (spinner)
        loadingView = createLoadingView();
        FrameLayout.LayoutParams loadingViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingViewParams.gravity = Gravity.CENTER;
        rootView.addView(loadingView, loadingViewParams);
        // Close button
        ImageButton closeButton = createCloseButton();
        FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButtonParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeButtonParams.rightMargin = margin;
        closeButtonParams.topMargin = margin;
        rootView.addView(closeButton, closeButtonParams);
        // The URL is loaded only after loadingView exists, because onPageStarted uses it straight
        // away.
        webView.loadUrl(url);
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView() {
        WebView webView = new WebView(getActivity());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new LoginWebViewClient());
        webView.setWebChromeClient(new LoginWebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Form data and passwords are not kept by the WebView, and the cache is cleared and turned
        // off, so each login page is fetched fresh.
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        return webView;
    }

    private class LoginWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            AppLogger.log(url);
            if (url.startsWith("http://tsdk_login")) {
                Uri uri = Uri.parse(url);
                String authToken = uri.getQueryParameter("authToken");
                String rememberMe = uri.getQueryParameter("rememberMe");
                String clientSecret = uri.getQueryParameter("clientSecret");
                // With no token the listener is not told of a login, but onDetach still reports
                // the dismissal.
                if (AppUtils.isNullOrEmpty(authToken)) {
                    // Unexpected response. Just close dialog.
                    dismiss();
                } else {
                    // A rememberMe other than "yes", or a missing secret, removes any saved
                    // credentials, so an old remember-me token is not sent again.
                    if ("yes".equals(rememberMe) && !AppUtils.isNullOrEmpty(clientSecret)) {
                        if (secureStorage != null) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("clientSecret", clientSecret);
                            params.put("rememberMeToken", authToken);
                            try {
                                secureStorage.put("credentials", params);
                            }
                            catch (Exception e) {
                                // A failed save is only logged; the login still goes on to the
                                // listener.
                                AppLogger.log("Couldn't store to secure storage", e);
                            }
                        }
                    } else {
                        if (secureStorage != null) {
                            secureStorage.remove("credentials");
                        }
                    }
                    if (listener != null) {
                        listener.onSysabexIdAuthorized(authToken);
                    }
                    dismiss();
                }
            } else if (url.startsWith("http://tsdk_sifre_sms")) {
                // This opens the SMS app with the number and body filled in; the dialog stays
                // open.
                Uri uri = Uri.parse("smsto:" + "2222");
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.putExtra("sms_body", "sifre");
                getActivity().startActivity(smsIntent);
            } else if (url.startsWith("http://tsdk_close")) {
                dismiss();
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The WebView is hidden so its error page is not shown. Closing the alert then
            // dismisses the whole dialog.
            webView.setVisibility(View.INVISIBLE);
            final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismiss();
                }
            };
            showAlert(
                    getActivity(),
                    "İşlem gerçekleştirilemedi.\nBağlantı ayarlarını kontrol edip, tekrar deneyin.\n\nHata kodu: " + errorCode,
                    dismissListener);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading();
        }

        private void hideLoading() {
            // These checks keep the fade-in from restarting when onPageStarted fires again for
            // redirects.
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
        }

        private void showLoading() {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            }
        }
    }

    private class LoginWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Page script alerts appear as native dialogs. confirm is called at once, so the
            // script goes on without waiting for OK, and returning true marks the alert as
            // handled.
            showAlert(view.getContext(), message, null);
            result.confirm();
            return true;
        }
    }

    /**
     * The alert cannot be cancelled, so only OK closes it; a given listener runs when it closes.
     */
    private void showAlert(Context context, String msg, DialogInterface.OnDismissListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Uyarı")
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        dialog.show();
    }

    private View createLoadingView() {
        FrameLayout loadingView = new FrameLayout(getActivity());
        loadingView.setBackgroundResource(android.R.color.black);
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        loadingView.addView(progressBar, progressBarParams);
        return loadingView;
    }

    private ImageButton createCloseButton() {
        ImageButton closeButton = new ImageButton(getActivity());
        closeButton.setImageDrawable(IconProvider.getIcon(getActivity(), IconProvider.IconType.close_icon_with_background));
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return closeButton;
    }

    /**
     * It returns null when SecureStorage throws GeneralSecurityException, after logging the error.
     */
    private static SecureStorage createSecureStorage(FragmentActivity context) {
        SecureStorage secureStorage = null;
        try {
            secureStorage = new SecureStorage(context, storageKey);
        }
        catch (GeneralSecurityException e) {
            AppLogger.logError("Couldn't initialize secure storage");
        }
        return secureStorage;
    }

    /**
     * Both query parameters are added only when both stored values are non-empty. A missing entry
     * or a read failure leaves the URL as it is.
     */
    private void appendStoredCredentials(Uri.Builder urlBuilder, SecureStorage secureStorage) {
        if (secureStorage != null && urlBuilder != null) {
            Map<String, String> params;
            try {
                params = this.secureStorage.get("credentials");
                if (params == null) {
                    return;
                }
            }
            catch (Exception e) {
                AppLogger.log("couldn't retrive from secure storage", e);
                return;
            }
            String clientSecret = params.get("clientSecret");
            String rememberMeToken = params.get("rememberMeToken");
            if (!AppUtils.isNullOrEmpty(clientSecret) && !AppUtils.isNullOrEmpty(rememberMeToken)) {
                urlBuilder.appendQueryParameter("rememberMeToken", rememberMeToken);
                urlBuilder.appendQueryParameter("clientSecret", clientSecret);
            }
        }
    }

    /**
     * drl is "no" only when the active connected network is one of the mobile types. Wi-Fi, no
     * connection, no manager or any exception gives "yes".
     */
    private static void appendNetworkType(Uri.Builder urlBuilder, Context context) {
        if (urlBuilder != null) {
            boolean offMobileNetwork = true;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni != null && ni.isConnected()) {
                        switch (ni.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                            offMobileNetwork = false;
                            break;
                        }
                    }
                }
            }
            catch (Exception e) {
                AppLogger.log("Couldn't retrieve network info", e);
            }
            urlBuilder.appendQueryParameter("drl", offMobileNetwork ? "yes" : "no");
        }
    }

    /**
     * This deletes saved remember-me credentials without a dialog instance, using the same storage
     * key as the dialog.
     */
    static void clearStoredCredentials(FragmentActivity context) {
        SecureStorage secureStorage = createSecureStorage(context);
        secureStorage.remove("credentials");
    }
}
