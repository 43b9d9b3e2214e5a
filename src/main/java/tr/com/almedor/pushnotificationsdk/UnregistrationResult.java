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

			throw new AbstractHttpTask.UnexpectedResponseException("Response is empty");
		}

		String[] splittedResponse;

		if (response.contains(":")) {
			splittedResponse = response.split(":");
		} else {
			splittedResponse = response.split(",");
		}

		if (splittedResponse.length == 1) {

			if (!"OK".equals(splittedResponse[0])) {
				throw new AbstractHttpTask.UnexpectedResponseException("Unknown error");
			} else {
				NotificationManager.getInstance().clearNotificationSettings();
			}

		} else if (splittedResponse.length == 2) {
			throw new AbstractHttpTask.UnexpectedResponseException(getMessage(splittedResponse[1]));
		} else {
			throw new AbstractHttpTask.UnexpectedResponseException("Unknown error");
		}

	}

}
