package tr.com.almedor.pushnotificationsdk;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates information of one particular notification message which
 * GetNotificationHistoryTask fetched from server side.
 * 
 */
public class NotificationMessage {

	private static final String JSON_KEY_CONTENT = "content";
	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_CREATED_DATE = "createdDate";
	private static final String JSON_KEY_PARAMS = "params";

	private String content;
	private String id;
	private String createdDate;
	private HashMap<String, String> payLoadParams;

	/**
	 * Constructor.
	 * 
	 * @param jsonObject
	 *            notification json object
	 * @throws AbstractHttpTask.UnexpectedResponseException
	 *             throws exception when json parsing goes wrong
	 */
	NotificationMessage(JSONObject jsonObject) throws AbstractHttpTask.UnexpectedResponseException {
		parseResult(jsonObject);
	}

	private void parseResult(JSONObject jsonObject) throws AbstractHttpTask.UnexpectedResponseException {

		if (jsonObject == null) {
			throw new AbstractHttpTask.UnexpectedResponseException(ExceptionMessage.EMPTY_RESPONSE);
		}

		try {
			content = jsonObject.getString(JSON_KEY_CONTENT);
			id = jsonObject.getString(JSON_KEY_ID);
			createdDate = jsonObject.getString(JSON_KEY_CREATED_DATE);
			JSONObject params = jsonObject.getJSONObject(JSON_KEY_PARAMS);

			if (params != null) {
				Iterator<?> keys = params.keys();
				payLoadParams = new HashMap<String, String>();

				while (keys.hasNext()) {
					String key = (String) keys.next();
					String value = params.getString(key);
					payLoadParams.put(key, value);
				}
			}

		} catch (JSONException e) {
			throw new AbstractHttpTask.UnexpectedResponseException(
					ExceptionMessage.JSON_PARSE_ERROR);
		}

	}

	/**
	 * Returns message content
	 * 
	 * @return returns content of the message
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Returns notification id
	 * 
	 * @return returns notification id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Returns date of the notification.
	 * 
	 * @return returns date of the notification.
	 */
	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * Returns payload parameters
	 * 
	 * @return returns payload parameters as HashMap<String, String>
	 */
	public HashMap<String, String> getPayLoadParams() {
		return payLoadParams;
	}

}
