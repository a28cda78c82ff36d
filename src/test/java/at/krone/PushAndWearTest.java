/*
 * Checks two ways into the app on a Robolectric host: a OneSignal push payload that becomes a
 * notification, and a watch message that starts the app. push() builds the payload from a title,
 * body and JSON data. It creates the extension class named in the manifest metadata and lets it
 * handle the received event. It then applies the extender that the extension attached to a builder
 * the caller passes in. Each push test builds the notification and reads its tap target from the
 * Intent that Robolectric saves in the PendingIntent. The watch test first checks that the
 * manifest routes the wearable message action to WearListener, then calls the service directly.
 */
package at.krone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.wearable.MessageEvent;
import com.onesignal.core.internal.time.impl.Time;
import com.onesignal.notifications.INotificationServiceExtension;
import com.onesignal.notifications.internal.NotificationReceivedEvent;

import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push through OneSignal's extension, and the watch opening the app. */
@RunWith(HostRunner.class)
public class PushAndWearTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** OneSignal's part: the extension named in the manifest gets the push, its extender is applied. */
    private NotificationCompat.Builder push(NotificationCompat.Builder builder, String title, String body, String data) throws Exception {
        // The class is looked up from manifest metadata rather than named in code, so the test
        // fails if the manifest stops declaring the extension.
        String extension = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.onesignal.NotificationServiceExtension");
        // The data object goes into custom.a as a JSON string, with custom.i as the notification
        // id; title and alert carry the title and body.
        JSONObject payload = new JSONObject().put("title", title).put("alert", body)
                .put("custom", new JSONObject().put("i", "push-1").put("a", new JSONObject(data)).toString());
        com.onesignal.notifications.internal.Notification notification =
                new com.onesignal.notifications.internal.Notification(payload, new Time());
        ((INotificationServiceExtension) Class.forName(extension).newInstance())
                .onNotificationReceived(new NotificationReceivedEvent(app, notification));
        // Returns whatever the extender returns; unusableDataLeavesTheBuilderUnchanged checks that
        // rejected data gives back the very builder passed in.
        return notification.getNotificationExtender().extend(builder);
    }

    private static Intent tapTarget(Notification notification) {
        // Robolectric's shadow keeps the Intent the PendingIntent was made from, so a tap can be
        // checked without firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void storyPushOpensTheStoryWithItsCustomView() throws Exception {
        // obj_id 12345 becomes the deep link host, with utm_source=krn_push appended. The story
        // texts are HTML and must arrive decoded: the tags are stripped and &amp; becomes &.
        Notification n = push(new NotificationCompat.Builder(app, "kmm_breaking"), "T", "B",
                "{\"category\":\"story\",\"obj_id\":12345,\"story\":{\"vorleger\":\"<b>Sport</b>\",\"titel\":\"Sieg &amp; Jubel\"}}").build();

        Intent target = tapTarget(n);
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals(Uri.parse("kronenative://12345?utm_source=krn_push"), target.getData());
        assertEquals("at.krone", target.getPackage());
        assertEquals(R.drawable.ic_stat_onesignal_default, n.getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.kmm), n.color);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The texts of the custom layout can only be read by applying the RemoteViews to a
        // throwaway parent.
        View story = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Sport", ((TextView) story.findViewById(R.id.tvPushStoryTitle)).getText().toString());
        assertEquals("Sieg & Jubel", ((TextView) story.findViewById(R.id.tvPushStoryContent)).getText().toString());
    }

    @Test
    public void linkPushWithoutPictureOpensItsUrl() throws Exception {
        // For a link, ext_url replaces the object id as the deep link target and no source
        // parameter is added; pic "false" means no picture.
        Notification n = push(new NotificationCompat.Builder(app, "kmm_breaking"), "T", "B",
                "{\"category\":\"link\",\"ext_url\":\"example.org/a\",\"story\":{\"vorleger\":\"V\",\"titel\":\"T\",\"pic\":\"false\"}}").build();
        assertEquals(Uri.parse("kronenative://example.org/a"), tapTarget(n).getData());
    }

    @Test
    public void pushWithoutCategoryShowsTheDefaultsAndOpensTheApp() throws Exception {
        // With empty data the push title still fills the custom view, and the tap opens
        // MainActivity by component instead of by deep link.
        Notification n = push(new NotificationCompat.Builder(app, "kmm_breaking"), "Titel", "Text", "{}").build();
        assertEquals(MainActivity.class.getName(), tapTarget(n).getComponent().getClassName());
        View story = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Titel", ((TextView) story.findViewById(R.id.tvPushStoryTitle)).getText().toString());
    }

    @Test
    public void pictureIsFetchedForTheBigPictureStyleAndItsFailureLeavesItOut() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Two queued answers, one for each push: the launcher icon as a real PNG so that
            // decoding succeeds, then a 404.
            server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png")))));
            server.enqueue(new MockResponse().setResponseCode(404));
            String story = "{\"category\":\"story\",\"obj_id\":1,\"story\":{\"vorleger\":\"V\",\"titel\":\"T\",\"pic\":\"" + server.url("/pic.png") + "\"}}";

            Notification withPicture = push(new NotificationCompat.Builder(app, "kmm_breaking"), "T", "B", story).build();
            assertNotNull(withPicture.extras.get(Notification.EXTRA_PICTURE));
            // The big picture style uses the story's vorleger as its expanded title.
            assertEquals("V", withPicture.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());

            Notification failed = push(new NotificationCompat.Builder(app, "kmm_breaking"), "T", "B", story).build();
            assertNull(failed.extras.get(Notification.EXTRA_PICTURE));
            // Without its picture the notification still keeps its deep link.
            assertEquals(Uri.parse("kronenative://1?utm_source=krn_push"), tapTarget(failed).getData());
            // One fetch per push, so the failed fetch was not tried again.
            assertEquals(2, server.getRequestCount());
        }
    }

    @Test
    public void unusableDataLeavesTheBuilderUnchanged() throws Exception {
        // Three inputs that must be rejected: an empty title with no category, a category the
        // extension does not handle, and a story category without its story object.
        String[][] cases = {
                {"", "Body", "{}"},                       // no category, no default title
                {"T", "B", "{\"category\":\"video\",\"story\":{\"vorleger\":\"V\",\"titel\":\"T\"}}"},
                {"T", "B", "{\"category\":\"story\",\"obj_id\":1}"},
        };
        for (String[] c : cases) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "kmm_breaking");
            // Rejected data leaves the builder without a content intent or a custom view.
            assertSame(builder, push(builder, c[0], c[1], c[2]));
            Notification n = builder.build();
            assertNull(n.contentIntent);
            assertNull(n.contentView);
        }
    }

    @Test
    public void carModeGivesAMessagingNotificationWithReadAndReply() throws Exception {
        // Car mode is read from UiModeManager, so setting the shadow's mode type is enough to take
        // the car branch.
        shadowOf(app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_CAR);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "kmm_breaking");
        NotificationCompat.Builder car = push(builder, "T", "B",
                "{\"category\":\"story\",\"obj_id\":7,\"story\":{\"vorleger\":\"V\",\"titel\":\"T\"}}");

        Notification n = car.build();
        // In car mode the channel passed in is replaced by importance_high, the category becomes
        // message, and read and reply actions are added; reply carries exactly one RemoteInput.
        assertEquals("importance_high", n.getChannelId());
        assertEquals(Notification.CATEGORY_MESSAGE, n.category);
        assertEquals("read", n.actions[0].title);
        assertEquals("reply", n.actions[1].title);
        assertEquals(1, n.actions[1].getRemoteInputs().length);
        // The read action opens the same deep link a tap would, here for obj_id 7.
        assertEquals(Uri.parse("kronenative://7?utm_source=krn_push"), shadowOf(n.actions[0].actionIntent).getSavedIntent().getData());
    }

    /**
     * Builds a fixed MessageEvent from a request id, a node id, the given path and the payload
     * bytes in the platform charset.
     */
    private static MessageEvent message(String path, String data) {
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return data.getBytes(); }
            public String getSourceNodeId() { return "watch"; }
        };
    }

    @Test
    public void watchOpensTheAppOnOpenApp() {
        Intent registered = new Intent("com.google.android.gms.wearable.MESSAGE_RECEIVED", Uri.parse("wear://watch/open-app")).setPackage("at.krone");
        assertEquals(WearListener.class.getName(), app.getPackageManager().queryIntentServices(registered, 0).get(0).serviceInfo.name);

        WearListener listener = Robolectric.setupService(WearListener.class);
        // The payload 12345 is the object id, which gives the same deep link as a push but with
        // utm_source=krn_wear.
        listener.onMessageReceived(message("/open-app", "12345"));

        Intent open = shadowOf(listener).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("kronenative://12345?utm_source=krn_wear"), open.getData());
        assertEquals("at.krone", open.getPackage());
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Any other path starts nothing.
        listener.onMessageReceived(message("/other", "12345"));
        assertNull(shadowOf(listener).getNextStartedActivity());
    }
}
