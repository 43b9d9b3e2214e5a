/*
 * Handles intents delivered by GcmBroadcastReceiver on a worker thread. Ordinary GCM messages are
 * rebroadcast within the app, while send-error and deleted notices and intents without extras are
 * dropped. Every intent ends with GcmBroadcastReceiver.completeWakefulIntent, whatever its type.
 */
package tr.com.almedor.pushnotificationsdk;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
  
  private static final String PERMISSION_SUFFIX = ".pushnotification.RECEIVER";

  public GcmIntentService() {
    super("GcmIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    
    String messageType = gcm.getMessageType(intent);
    
    if (!extras.isEmpty()) {
      if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        sendNotification(extras);
      }
    }
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }

  private void sendNotification(Bundle extras) {
    Intent broadcastIntent = new Intent();
    broadcastIntent.putExtras(extras);
    broadcastIntent.setAction(CommonUtilities.PUSH_NOTIFICATION_ACTION);
    broadcastIntent.addCategory(getApplicationContext().getPackageName());
    MyLog.d("Message Content", extras.toString());
    // The broadcast carries the app's package as its category and requires the permission package
    // + ".pushnotification.RECEIVER", for example a.b.pushnotification.RECEIVER for package a.b.
    // Only receivers holding that permission get the message extras.
    sendBroadcast(broadcastIntent, getApplicationContext().getPackageName() + PERMISSION_SUFFIX);
  }
}
