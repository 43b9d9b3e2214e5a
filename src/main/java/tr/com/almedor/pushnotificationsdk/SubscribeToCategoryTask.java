/*
 * Asks the push server to subscribe this registration to one category with a GET request. The path
 * carries the application id and a key from createKey, and the query carries the registration
 * token and the URL-encoded category name. The JSON reply becomes a CategorySubscriptionResult.
 */
package tr.com.almedor.pushnotificationsdk;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sends a "setAllowedCategory" call to the push server, and parses the response to CategorySubscriptionResult object.
 * 
 */
class SubscribeToCategoryTask extends AbstractHttpTask<NotificationSettings, CategorySubscriptionResult> {

	private static final String TAG = "SetCategoryTask";

	/**
	 * NotificationManager.subscribeToCategory builds this task only after checking that the
	 * category is non-null and has a non-empty name.
	 */
	private Category category;

	/**
	 * Constructor.
	 * 
	 * @param category Category object
	 */
	SubscribeToCategoryTask(Category category) {
		this.category = category;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see AbstractHttpTask#parseResponse(org.apache.http.HttpResponse)
	 */
	@Override
	CategorySubscriptionResult parseResponse(HttpResponse httpResponse)
			throws UnexpectedResponseException {
		CategorySubscriptionResult result = null;

		// When checkHttpStatusCode returns false, null is returned; a JSON read or parse failure
		// is wrapped with its cause.
		if (checkHttpStatusCode(httpResponse)) {
			try {
				result = new CategorySubscriptionResult(getJsonObjectFromResponse(httpResponse));
			} catch (Exception e) {
				throw new UnexpectedResponseException(
						"Couldn't parse json contents", e);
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
		// This key comes from the application id and secret key only, without the registration id,
		// and goes into the path after SYMBOL_DOT.
		String key = CommonUtilities.createKey(
				notificationSettings.getApplicationId(),
				notificationSettings.getSecretKey());

		StringBuffer serverUrl = new StringBuffer(CommonUtilities.SERVER_URL).
				append(CommonUtilities.SET_CATEGORY_PATH).
				append(notificationSettings.getApplicationId()).
				append(CommonUtilities.SYMBOL_DOT).
				append(key).
				append(CommonUtilities.SYMBOL_QUESTION_MARK).
				append(CommonUtilities.PARAMETER_TOKEN).
				append(CommonUtilities.SYMBOL_EGUAL).
				append(notificationSettings.getRegistrationId()).
				append(CommonUtilities.SYMBOL_AMPERSAND).
				append(CommonUtilities.PARAMETER_CATEGORY_NAME).
				append(CommonUtilities.SYMBOL_EGUAL).
				append(Utilities.urlEncode(category.getCategoryName()));

		URI url;
		try {
			url = new URI(serverUrl.toString());
		} catch (URISyntaxException e) {
			throw new UnexpectedResponseException(e.getMessage());
		}

		// Logged only after the URI parses, so a malformed URL throws without being logged.
		MyLog.d(TAG, serverUrl.toString());

		return new HttpGet(url);
	}
}
