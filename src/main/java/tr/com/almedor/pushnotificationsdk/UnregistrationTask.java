/*
 * Sends an unregistration GET request for the registration id held in the settings and turns the
 * text reply into an UnregistrationResult, whose success clears the SDK's settings.
 */
package tr.com.almedor.pushnotificationsdk;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Makes an unregistration call to the push server, then parses the returned text to
 * check if the operation was successful
 * 
 */
class UnregistrationTask extends
		AbstractHttpTask<NotificationSettings, UnregistrationResult> {

	private static final String TAG = "UnregistrationTask";

	/*
	 * (non-Javadoc)
	 * 
	 * @see AbstractHttpTask#parseResponse(org.apache.http.HttpResponse)
	 */
	@Override
	UnregistrationResult parseResponse(HttpResponse response)
			throws UnexpectedResponseException {
		UnregistrationResult result = null;

		// When checkHttpStatusCode returns false, null is returned without parsing; any read or
		// parse failure, including the exception for an error reply, is wrapped with the original
		// as cause.
		if (checkHttpStatusCode(response)) {
			try {
				result = new UnregistrationResult(
						getStringFromResponse(response));
			} catch (Exception e) {
				throw new UnexpectedResponseException(
						"Couldn't get contents from response", e);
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

		URI url;

		CommonUtilities.createKey(
				notificationSettings.getApplicationId(),
				notificationSettings.getRegistrationId(),
				notificationSettings.getSecretKey());

		// There is no query string: SERVER_URL, UNREGISTRATION_PATH, the application id,
		// SYMBOL_SLASH and the registration id, which init loaded from preferences or register
		// set.
		StringBuffer serverUrl = new StringBuffer(CommonUtilities.SERVER_URL)
				.append(CommonUtilities.UNREGISTRATION_PATH)
				.append(notificationSettings.getApplicationId()).append(CommonUtilities.SYMBOL_SLASH)
				.append(notificationSettings.getRegistrationId());

		try {
			url = new URI(serverUrl.toString());
		} catch (URISyntaxException e) {
			// Only the message of the URI parse failure is kept.
			throw new UnexpectedResponseException(e.getMessage());
		}

		MyLog.d(TAG, serverUrl.toString());

		return new HttpGet(url);
	}
}
