/*
 * Checks the push server's plain-text reply to an unregistration. On success it clears the
 * manager's settings and the stored registration id, so init and register must run again; failures
 * leave both in place.
 */
package tr.com.almedor.pushnotificationsdk;

import android.text.TextUtils;

/**
 * Encapsulates unregistration response.
 * 
 */
public class UnregistrationResult extends ApiResponse {

	UnregistrationResult(String response) throws AbstractHttpTask.UnexpectedResponseException {

		parseResult(response);

	}

	private void parseResult(String response) throws AbstractHttpTask.UnexpectedResponseException {

		if (TextUtils.isEmpty(response)) {

			throw new AbstractHttpTask.UnexpectedResponseException(ExceptionMessage.EMPTY_RESPONSE);
		}

		String[] splittedResponse;

		// The reply is split on the colon delimiter when it contains one, otherwise on the comma
		// delimiter, so both forms reach the same part-count checks.
		if (response.contains(CommonUtilities.DELIMETER_SYMBOL_COLON)) {
			splittedResponse = response.split(CommonUtilities.DELIMETER_SYMBOL_COLON);
		} else {
			splittedResponse = response.split(CommonUtilities.DELIMETER_SYMBOL_COMMA);
		}

		if (splittedResponse.length == 1) {

			if (!REGISTRATION_SUCCESS_RESPONSE.equals(splittedResponse[0])) {
				throw new AbstractHttpTask.UnexpectedResponseException(ExceptionMessage.UNKNOWN_ERROR);
			} else {
				NotificationManager.getInstance().clearNotificationSettings();
			}

		} else if (splittedResponse.length == 2) {
			// A two-part reply becomes an exception whose text comes from getMessage of its second
			// part.
			throw new AbstractHttpTask.UnexpectedResponseException(getMessage(splittedResponse[1]));
		} else {
			throw new AbstractHttpTask.UnexpectedResponseException(ExceptionMessage.UNKNOWN_ERROR);
		}

	}

}
