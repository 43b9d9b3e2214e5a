package tr.com.almedor.pushnotificationsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Main class of the PushNotificationSdk. Must be initialized with an activity first, then other methods can be used.
 * 
 */
public class NotificationManager {

	/**
	 * Callback class for ResultCallback<CategoryListQueryResult> to receive
	 * category list results.
	 */
	public interface GetCategoriesCallback extends
			ResultCallback<CategoryListQueryResult> {
	}

	/**
	 * Callback class for ResultCallback<CategoryListQueryResult> to receive
	 * category subscription results.
	 */
	public interface GetCategorySubscriptionCallback extends
			ResultCallback<CategoryListQueryResult> {
	}

	/**
	 * Callback class for ResultCallback<CategorySubscriptionResult> to receive
	 * category subscription results.
	 */
	public interface SubscribeToCategoryResultCallback extends
			ResultCallback<CategorySubscriptionResult> {
	}

	/**
	 * Callback class for ResultCallback<CategorySubscriptionResult> to receive
	 * category unsubscription results.
	 */
	public interface UnsubscribeFromCategoryResultCallback extends
			ResultCallback<CategorySubscriptionResult> {
	}

	/**
	 * Callback class for ResultCallback<UnregistrationResult> to receive
	 * unregistration results.
	 */
	public interface UnRegistrationResultCallback extends
			ResultCallback<UnregistrationResult> {
	}

	/**
	 * Callback interface for ResultCallback<RegistrationResult>.
	 */
	public interface RegistrationResultCallback extends
			ResultCallback<RegistrationResult> {

		/**
		 * Called when the device is already registered.
		 */
		public void onAlreadyRegistered();
	}

	/**
	 * Callback interface for ResultCallback<NotificationHistoryResult>.
	 */
	public interface GetNotificationHistoryResultCallback extends
			ResultCallback<NotificationHistoryResult> {
	}

	private static final NotificationManager instance;
	private static final String TAG = "NotificationManager";

	public NotificationSettings notificationSettings;

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	Context context;

	static {
		instance = new NotificationManager();
	}

	NotificationManager() {
	}

	public static NotificationManager getInstance() {
		return instance;
	}

	/**
	 * Initializes NotificationManager with current activy & NotificationSettings object. Must be called before using any method of the class.
	 * @param activity - Current android activity instance
	 * @param notificationSettings - NotificationSettings instance includes basic information about the app. Check NotificationSettings for details.
	 * @throws Exception
	 *             throws general exception when activity or notificationSettings is null, if play
	 *             services is not supported or if app id, secret key or sender id is empty
	 */
	public void init(Activity activity, NotificationSettings notificationSettings)
			throws Exception {

		MyLog.printProductInfo();

		if (activity == null) {
			throw new Exception(ExceptionMessage.ACTIVITY_NOT_FOUND);
		}

		if (notificationSettings == null) {
			throw new Exception(ExceptionMessage.NOTIFICATION_SETTINGS_NULL);
		}
		
		if (TextUtils.isEmpty(notificationSettings.getApplicationId())) {
			throw new Exception(ExceptionMessage.APP_ID_NOT_FOUND);
		}

		if (TextUtils.isEmpty(notificationSettings.getSecretKey())) {
			throw new Exception(ExceptionMessage.SECRET_KEY_NOT_FOUND);
		}

		if (TextUtils.isEmpty(notificationSettings.getSenderId())) {
			throw new Exception(ExceptionMessage.SENDER_ID_NOT_FOUND);
		}

		this.notificationSettings = notificationSettings;

		if (!checkPlayServices(activity)) {
			MyLog.d(TAG, ExceptionMessage.GOOGLE_PLAY_APK_NOT_FOUND);
			this.notificationSettings = null;
			throw new Exception(ExceptionMessage.GOOGLE_PLAY_APK_NOT_FOUND);
		}

		this.notificationSettings.setRegistrationId(SharedPreferencesUtil
				.getRegistrationId(activity.getBaseContext()));

		// the application's context, so that no finished activity is kept
		this.context = activity.getApplicationContext();

		MyLog.d(TAG, "NotificationManager init successful");

	}

	/**
	 * If no registrationId is stored, obtains one from GCM and sends it together
	 * with deviceModel and osVersion from NotificationSettings to the push server.
	 * Calls onAlreadyRegistered() if the device is already registered.
	 * 
	 * @param registrationResultCallback
	 *            returns RegistrationResult object as result
	 * @throws Exception
	 *             throws exception, if NotificationManager not initialized
	 */
	public void register(
			RegistrationResultCallback registrationResultCallback)
			throws Exception {

		if (notificationSettings == null) {
			throw new Exception(ExceptionMessage.INIT_MUST_BE_CALLED);
		}

		if (TextUtils.isEmpty(notificationSettings.getRegistrationId())) {
			RegistrationTask registrationTask = new RegistrationTask(context);

			registrationTask.executeAsync(notificationSettings,
					registrationResultCallback);
		} else {
			Log.v("REGISTRATION ID ", notificationSettings.getRegistrationId());
			registrationResultCallback.onAlreadyRegistered();
		}
	}

	/**
	 * It reads registrationId from NotificationSettings and sends it to the push
	 * server.
	 * 
	 * @param unRegistrationResultCallback
	 *            returns UnregistrationResult object
	 * @throws Exception
	 *             throws exception, if NotificationManager not initialized
	 */
	public void unregister(
			UnRegistrationResultCallback unRegistrationResultCallback)
			throws Exception {

		if (notificationSettings == null) {
			throw new Exception(ExceptionMessage.INIT_MUST_BE_CALLED);
		}

		UnregistrationTask unregistrationTask = new UnregistrationTask();

		unregistrationTask.executeAsync(notificationSettings,
				unRegistrationResultCallback);
	}

	/**
	 * It reads registrationId from NotificationSettings then server returns
	 * categories as subscribed categories or not subscribed categories.
	 * Category means the topic on app
	 * 
	 * @param getCategorySubscriptionCallback returns CategoryListQueryResult object as result
	 * @throws Exception throws exception, if NotificationManager not initialized or null object
	 */
	public void getCategorySubscriptions(
			GetCategorySubscriptionCallback getCategorySubscriptionCallback)
			throws Exception {

		if (notificationSettings == null) {
			throw new Exception(ExceptionMessage.INIT_MUST_BE_CALLED);
		}

		if (getCategorySubscriptionCallback == null) {
			throw new Exception(ExceptionMessage.CALLBACK_NOT_FOUND);
		}

		GetCategorySubscriptionTask getCategorySubscriptionTask = new GetCategorySubscriptionTask();

		getCategorySubscriptionTask.executeAsync(notificationSettings,
				getCategorySubscriptionCallback);
	}

	/**
	 * It reads categories from server side. Category means the topic on app
	 * 
	 * @param getCategoriesCallback returns CategoryListQueryResult object as result
	 * @throws Exception throws exception, if NotificationManager not initialized or null object
	 */
	public void getCategories(GetCategoriesCallback getCategoriesCallback)
			throws Exception {

		if (notificationSettings == null) {
			throw new Exception(ExceptionMessage.INIT_MUST_BE_CALLED);
		}

		if (getCategoriesCallback == null) {
			throw new Exception(ExceptionMessage.CALLBACK_NOT_FOUND);
		}

		GetCategoriesTask getCategoriesTask = new GetCategoriesTask();

		getCategoriesTask.executeAsync(notificationSettings,
				getCategoriesCallback);
	}

	/**
	 * It sends registrationId and category to the server, which returns
	 * CategorySubscriptionResult as categoryName and it's subscription
	 * status.
	 * 
	 * @param category Category object includes categoryName for setting
	 * @param subscribeToCategoryResultCallback returns CategorySubscriptionResult object as result
	 * @throws Exception throws exception, if NotificationManager not initialized or null object
	 */
	public void subscribeToCategory(Category category,
			SubscribeToCategoryResultCallback subscribeToCategoryResultCallback)
			throws Exception {

		if (notificationSettings == null) {
			throw new Exception(ExceptionMessage.INIT_MUST_BE_CALLED);
		}

		if ( category == null || TextUtils.isEmpty(category.getCategoryName()) ) {
			throw new Exception(ExceptionMessage.CATEGORY_EMPTY);
		}

		if (subscribeToCategoryResultCallback == null) {
			throw new Exception(ExceptionMessage.CALLBACK_NOT_FOUND);
		}

		SubscribeToCategoryTask subscribeToCategoryTask = new SubscribeToCategoryTask(category);

		subscribeToCategoryTask.executeAsync(notificationSettings,
				subscribeToCategoryResultCallback);
	}

	/**
	 * It sends registrationId and category to the server, which returns
	 * CategorySubscriptionResult as categoryName and it's subscription
	 * status.
	 * 
	 * @param category Category object includes categoryName for setting
	 * @param unsubscribeFromCategoryResultCallback returns CategorySubscriptionResult
	 * @throws Exception throws exception, if NotificationManager not initialized or null object
	 */
	public void unsubscribeFromCategory(Category category,
			UnsubscribeFromCategoryResultCallback unsubscribeFromCategoryResultCallback)
			throws Exception {

		if (notificationSettings == null) {
			throw new Exception(ExceptionMessage.INIT_MUST_BE_CALLED);
		}

		if ( category == null || TextUtils.isEmpty(category.getCategoryName()) ) {
			throw new Exception(ExceptionMessage.CATEGORY_EMPTY);
		}

		if (unsubscribeFromCategoryResultCallback == null) {
			throw new Exception(ExceptionMessage.CALLBACK_NOT_FOUND);
		}

		UnsubscribeFromCategoryTask unsubscribeFromCategoryTask = new UnsubscribeFromCategoryTask(category);

		unsubscribeFromCategoryTask.executeAsync(notificationSettings,
				unsubscribeFromCategoryResultCallback);
	}

	/**
	 * Fetches a page of the notification history as NotificationHistoryResult.
	 * 
	 * @param pageNumber page number
	 * @param pageSize page size
	 * @param getNotificationsCallback returns NotificationHistoryResult
	 * @throws Exception throws exception, if NotificationManager not initialized, callback is null or when pagination information is less than 0
	 */
	public void getNotificationHistory(int pageNumber, int pageSize,
			GetNotificationHistoryResultCallback getNotificationsCallback)
			throws Exception {

		if (notificationSettings == null) {
			throw new Exception(ExceptionMessage.INIT_MUST_BE_CALLED);
		}

		if (pageNumber < 0 || pageSize < 0) {
			throw new Exception(ExceptionMessage.NUMBER_INVALID);
		}

		if (getNotificationsCallback == null) {
			throw new Exception(ExceptionMessage.CALLBACK_NOT_FOUND);
		}

		GetNotificationHistoryTask getNotificationHistoryTask = new GetNotificationHistoryTask(
				pageNumber, pageSize);

		getNotificationHistoryTask.executeAsync(notificationSettings,
				getNotificationsCallback);
	}

	/**
	 * Checks google play services is supported or not
	 * 
	 * @param activity current activity instance
	 * @return true if device is supported
	 */
	private boolean checkPlayServices(Activity activity) {

		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		boolean isSupported;
		
		if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                MyLog.d(TAG, "This device is not supported.");
            }
            isSupported = false;
        } else {
        	isSupported = true;
        }
        
        return isSupported;
	}

	// This method is not needed to call from outside
	void clearNotificationSettings() {
		this.notificationSettings = null;
		SharedPreferencesUtil.clearRegistrationId(this.context);
	}

}
