/*
 * Hooks every notification OneSignal receives and sets an extender, so NotificationBuilder
 * restyles the display builder from the payload's additional data, title and body. A new
 * NotificationBuilder for each event keeps its title, message and intent fields apart.
 */
package at.krone;

import androidx.annotation.NonNull;

import com.onesignal.notifications.IDisplayableMutableNotification;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

public class NotificationExtender implements INotificationServiceExtension {

    private static final String TAG = "## " + NotificationExtender.class.getName();

    @Override
    public void onNotificationReceived(@NonNull INotificationReceivedEvent event) {
        final IDisplayableMutableNotification notification = event.getNotification();
        final NotificationBuilder notificationBuilder = new NotificationBuilder(event.getContext());
        // The lambda runs later, when the SDK builds the notification; its returned builder is
        // what gets displayed.
        notification.setExtender(builder ->
                notificationBuilder.createNotification(builder, notification.getAdditionalData(), notification.getTitle(), notification.getBody())
        );
    }

}
