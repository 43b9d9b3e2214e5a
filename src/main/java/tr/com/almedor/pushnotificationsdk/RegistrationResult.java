/*
 * Turns the push server's plain-text reply to a registration into a result or an exception, and on
 * success saves the registration id through SharedPreferencesUtil. Every failure path calls
 * NotificationManager.clearNotificationSettings before throwing, so the manager must be
 * initialized again before any further call.
 */
package tr.com.almedor.pushnotificationsdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Encapsulates registration response
 * 
 */
public class RegistrationResult extends ApiResponse {

    /**
     * Used only to store the registration id when the reply is a success.
     */
    private Context context;

    public String registrationId;

    RegistrationResult(Context context, String response, String registrationId) throws AbstractHttpTask.UnexpectedResponseException {
        this.context = context;
        this.registrationId = registrationId;

        parseResult(response);

    }

    private void parseResult(String response) throws AbstractHttpTask.UnexpectedResponseException {

        if (TextUtils.isEmpty(response)) {
        	NotificationManager.getInstance().clearNotificationSettings();
            throw new AbstractHttpTask.UnexpectedResponseException(ExceptionMessage.EMPTY_RESPONSE);
        }

        // String.split drops trailing empty strings, so a reply that ends in the delimiter still
        // counts as one part.
        String[] splittedResponse = response.split(CommonUtilities.DELIMETER_SYMBOL_COLON);

        if (splittedResponse.length == 1) {

            // A single part must equal REGISTRATION_SUCCESS_RESPONSE; any other single word is an
            // unknown error.
            if (!REGISTRATION_SUCCESS_RESPONSE.equals(splittedResponse[0])) {
            	NotificationManager.getInstance().clearNotificationSettings();
                throw new AbstractHttpTask.UnexpectedResponseException(ExceptionMessage.UNKNOWN_ERROR);
            } else {
                // Once stored, NotificationManager.init reads this id back and register answers
                // with onAlreadyRegistered instead of sending a new request.
                SharedPreferencesUtil.storeRegistrationId(context, registrationId);
            }

        } else if (splittedResponse.length == 2) {
        	// Two parts are an error reply; the second part goes through getMessage to form the
        	// exception text.
        	NotificationManager.getInstance().clearNotificationSettings();
            throw new AbstractHttpTask.UnexpectedResponseException(getMessage(splittedResponse[1]));
        } else {
        	NotificationManager.getInstance().clearNotificationSettings();
            throw new AbstractHttpTask.UnexpectedResponseException(ExceptionMessage.UNKNOWN_ERROR);
        }

    }

}
