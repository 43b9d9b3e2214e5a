package tr.com.almedor.pushnotificationsdk;

import android.os.Build;

/**
 * The application's identity at the push server (application id, secret key, GCM sender id), the
 * registration id obtained from GCM, and the device details sent with the registration.
 */
public class NotificationSettings {

	private String applicationId;
	private String secretKey;
	private String senderId;
	private String registrationId;
	private String deviceModel = Build.MODEL;
	private String osVersion = Build.VERSION.RELEASE;
	private String genericParam;

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getGenericParam() {
		return genericParam;
	}
}
