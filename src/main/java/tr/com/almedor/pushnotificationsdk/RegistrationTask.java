/*
 * Registers the device with GCM, then sends the new id with the device model, OS version and an
 * optional generic parameter to the push server as a GET request, and wraps the text reply in a
 * RegistrationResult. createRequest must run before parseResponse on the same instance, because it
 * sets the registrationId field that parseResponse passes to the result.
 */
package tr.com.almedor.pushnotificationsdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Makes a registration call to the push server, then parses the returned text to
 * check if the operation was successful.
 * 
 */
class RegistrationTask extends
        AbstractHttpTask<NotificationSettings, RegistrationResult> {

    /**
     * Given to GoogleCloudMessaging.getInstance and passed on to RegistrationResult, which uses it
     * to store the id.
     */
    private Context context;

    private static final String TAG = "RegistrationTask";

    /**
     * Stays null until createRequest gets an id from GCM.
     */
    private String registrationId;

    /**
     * Constructor.
     * 
     * @param context Context
     */
    RegistrationTask(Context context) {
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractHttpTask#parseResponse(org.apache.http.HttpResponse)
     */
    @Override
    RegistrationResult parseResponse(HttpResponse response)
            throws UnexpectedResponseException {
        RegistrationResult result = null;

        // When checkHttpStatusCode returns false, no result is built and null is returned.
        if (checkHttpStatusCode(response)) {
            try {
                result = new RegistrationResult(context, getStringFromResponse(response),
                        registrationId);

            } catch (Exception e) {
                // Any failure, including the exception RegistrationResult throws for an error
                // reply, is wrapped with this message and the original as cause; by then the
                // result has already cleared the manager's settings.
                throw new UnexpectedResponseException("Couldn't get contents from response", e);
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractHttpTask#createRequest(NotificationSettings)
     */
    @Override
    HttpUriRequest createRequest(NotificationSettings notificationSettings)
            throws UnexpectedResponseException {

        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
             
            // gcm.register is a blocking network call; an IOException ends the request here,
            // before any URL is built.
            registrationId = gcm.register(notificationSettings.getSenderId());
            // Writes the id into the given settings object in place, so the URL below and any
            // later task reading getRegistrationId from the same object see it.
            notificationSettings.setRegistrationId(registrationId);

            MyLog.d(TAG, "GCM registration successful" + registrationId);

        } catch (IOException e) {
            MyLog.d(TAG, "GCM registration error:" + e.getMessage());
            throw new UnexpectedResponseException("GCM registration error:" + e.getMessage());
        }

        CommonUtilities.createKey(notificationSettings.getApplicationId(),
                notificationSettings.getRegistrationId(), notificationSettings.getSecretKey());

        // The path is SERVER_URL, REGISTRATION_PATH, the application id, SYMBOL_SLASH and the
        // registration id, appended as they are; the device model and OS version query values go
        // through Utilities.urlEncode.
        StringBuffer serverUrl = new StringBuffer(CommonUtilities.SERVER_URL)
                .append(CommonUtilities.REGISTRATION_PATH)
                .append(notificationSettings.getApplicationId()).append(CommonUtilities.SYMBOL_SLASH)
                .append(notificationSettings.getRegistrationId())
                .append(CommonUtilities.SYMBOL_QUESTION_MARK).append(CommonUtilities.PARAMETER_DEVICE_MODEL)
                .append(CommonUtilities.SYMBOL_EGUAL)
                .append(Utilities.urlEncode(notificationSettings.getDeviceModel()))
                .append(CommonUtilities.SYMBOL_AMPERSAND).append(CommonUtilities.PARAMETER_OS_VERSION)
                .append(CommonUtilities.SYMBOL_EGUAL)
                .append(Utilities.urlEncode(notificationSettings.getOsVersion()));

        // The generic parameter is appended only when it is non-empty, so an empty value leaves it
        // out of the query.
        if (!TextUtils.isEmpty(notificationSettings.getGenericParam())) {
            serverUrl.append(CommonUtilities.SYMBOL_AMPERSAND)
                    .append(CommonUtilities.PARAMETER_GENERIC_PARAM)
                    .append(CommonUtilities.SYMBOL_EGUAL)
                    .append(Utilities.urlEncode(notificationSettings
                            .getGenericParam()));
        }

        MyLog.d(TAG, serverUrl.toString());

        URI url;
        try {
            url = new URI(serverUrl.toString());
        } catch (Exception e) {
            // Only the message of the URI parse failure is kept.
            throw new UnexpectedResponseException(e.getMessage());
        }
        return new HttpGet(url);
    }
}
