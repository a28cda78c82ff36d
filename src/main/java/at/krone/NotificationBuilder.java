/*
 * Fills the display builder of a received push from the push's additional JSON data.
 * createNotification picks the tap target: a "story" deep link built from obj_id, a "link" deep
 * link built from ext_url, or, with no category, MainActivity plus the default title and body. For
 * a story or link it reads the title and message from the "story" object and may download a big
 * picture. showNotificationMessage then attaches the pending intent, a custom layout, icon and
 * colour, and returns a separate messaging-style builder in car UI mode. title, message and
 * resultIntent are fields written by createNotification and read by showNotificationMessage, so an
 * instance should serve one notification at a time.
 */
package at.krone;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import krone.at.base.util.ToolManager;

import org.json.JSONObject;

public class NotificationBuilder {

    private static final String TAG = "## " + NotificationBuilder.class.getName();

    private Context context;
    /**
     * Shared with showNotificationMessage, which puts it into the custom layout and the car
     * message.
     */
    private String title = "";
    private String message = "";
    /**
     * The tap target; it is assigned in createNotification before showNotificationMessage reads
     * it.
     */
    private Intent resultIntent = null;
    private NotificationCompat.Builder mBuilder;
    private String defaultTitle = "";
    private String defaultBody = "";

    public NotificationBuilder(Context c) {
        this.context = c;
    }

    /**
     * Returns the passed builder unchanged when the data cannot be used, since any exception is
     * caught below. With an empty category, both default texts must be non-empty to get a styled
     * notification, which opens the app.
     */
    public NotificationCompat.Builder createNotification(NotificationCompat.Builder mBuilder, JSONObject dataObj, String defaultTitle, String defaultBody) {
        // Stored before the try so the no-category branch can check them.
        this.defaultTitle = defaultTitle;
        this.defaultBody = defaultBody;
        try {
            // A null dataObj throws here, and the outer catch then returns the builder unchanged.
            Log.d(TAG, "Push received: "+dataObj.toString());
            String category = dataObj.optString("category");
            if(!category.isEmpty()) {
                String objId = dataObj.optLong("obj_id") + "";
                String extUrl = dataObj.optString("ext_url");
                if(category.equalsIgnoreCase("story")) {
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("kronenative://" + objId + "?utm_source=krn_push"));
                } else if(category.equalsIgnoreCase("link")) {
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("kronenative://" + extUrl));
                }
                long sid = dataObj.optLong("sid");
                // getJSONObject and getString throw JSONException when "story" or these keys are
                // missing, which ends in the outer catch with the builder left unstyled.
                title = ToolManager.fromHtml(dataObj.getJSONObject("story").getString("vorleger")).toString();
                message = ToolManager.fromHtml(dataObj.getJSONObject("story").getString("titel")).toString();
                // Limits the deep link to the at.krone package, so no other app can resolve it.
                resultIntent.setPackage("at.krone");
                Bitmap iconLarge = getBitmapFromDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher, null)));
                int lrgHeight = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
                int lrgWidth = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
                // The launcher drawable is scaled to the system's large-icon size before it is
                // used in the big-picture style.
                iconLarge = Bitmap.createScaledBitmap(iconLarge, lrgWidth, lrgHeight, false);
                if (dataObj.getJSONObject("story").has("pic")) {
                    String imgUrl = dataObj.getJSONObject("story").getString("pic");
                    // Both an empty string and the literal "false" mean no picture, and the plain
                    // notification is built instead.
                    if (!imgUrl.isEmpty() && !imgUrl.equals("false")) {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        Bitmap mBitmap = null;
                        // A malformed URL throws here, outside the inner try, so the outer catch
                        // returns the builder unstyled. The download below blocks the calling
                        // thread.
                        URL url = new URL(imgUrl);
                        try (InputStream imageStream = url.openConnection().getInputStream()) {
                            mBitmap = BitmapFactory.decodeStream(imageStream);
                        } catch (Exception e) {
                            Log.e(TAG, "Bitmap failed: " + e.getLocalizedMessage(), e);
                            // A failed download still shows the notification, just without the big
                            // picture.
                            return showNotificationMessage(mBuilder, resultIntent);
                        }
                        bigPictureStyle.setSummaryText(message).setBigContentTitle(title).bigLargeIcon(iconLarge).bigPicture(mBitmap);
                        mBuilder.setStyle(bigPictureStyle);
                        return showNotificationMessage(mBuilder, resultIntent);
                    }
                }
                return showNotificationMessage(mBuilder, resultIntent);
            } else {
                // Without a category and with either default text empty, the builder is returned
                // with no tap target or layout.
                if(this.defaultTitle.equals("") || this.defaultBody.equals("")) {
                    return mBuilder;
                }
                title = ToolManager.fromHtml(defaultTitle).toString();
                message = ToolManager.fromHtml(defaultBody).toString();
                resultIntent = new Intent(context, MainActivity.class);
                return showNotificationMessage(mBuilder, resultIntent);
            }
        } catch (Exception e) {
            Log.e(TAG, "Push error: " + e.getLocalizedMessage(), e);
        }
        // Reached only after an exception.
        return mBuilder;
    }

    private NotificationCompat.Builder showNotificationMessage(NotificationCompat.Builder mBuilder, Intent resultIntent) {
        // With request code 0, FLAG_CANCEL_CURRENT cancels an earlier pending intent that matches
        // the same intent before a new one is made. Android 12 (S) and later require a mutability
        // flag, hence FLAG_MUTABLE.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = flags | PendingIntent.FLAG_MUTABLE;
        }
        // NEW_TASK is required to start an activity from a non-activity context; together with
        // CLEAR_TASK, any existing task of the app is cleared before the target opens.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, flags);
        final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.push_story);
        rv.setTextViewText(R.id.tvPushStoryTitle, title);
        rv.setTextViewText(R.id.tvPushStoryContent, message);
        mBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.kmm));
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setContent(rv);
        // Red light, 500 ms on and 2000 ms off.
        mBuilder.setLights(Color.RED, 500, 2000);
        Person local = new Person.Builder().setName("Krone").build();
        NotificationCompat.MessagingStyle messageStyle = new NotificationCompat.MessagingStyle(local);
        // Title and message are joined as one text, e.g. "Wien" and "Neue Regeln" give "Wien. Neue
        // Regeln".
        NotificationCompat.MessagingStyle.Message carMessage = new NotificationCompat.MessagingStyle.Message(title + ". " + message, System.currentTimeMillis(), local);
        messageStyle.addMessage(carMessage);
        String CHANNEL_ID = "importance_high";
        NotificationCompat.Builder carBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setStyle(messageStyle)
                .setShowWhen(true)
                .setLargeIcon(getBitmapFromDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher, null))))
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setAutoCancel(true)
                .setColor(context.getResources().getColor(R.color.bg))
                .addAction(new NotificationCompat.Action.Builder(R.drawable.ic_stat_onesignal_default, "read", resultPendingIntent)
                        .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_MARK_AS_READ)
                        .setShowsUserInterface(false)
                        .build())
                .addAction(new NotificationCompat.Action.Builder(R.drawable.ic_stat_onesignal_default, "reply", resultPendingIntent)
                        .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
                        .setShowsUserInterface(false)
                        // Adds the user submitted text into the reply Intent.
                        .addRemoteInput(new RemoteInput.Builder("input").build())
                        .build());
        // In car mode the messaging-style notification is used instead
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // carBuilder is a fresh builder, so in car mode the content view, big picture and colour
        // set on mBuilder are not used.
        if (uiModeManager != null) {
            // The choice happens at build time: in UI_MODE_TYPE_CAR the messaging builder is
            // returned, otherwise the styled mBuilder.
            switch (uiModeManager.getCurrentModeType()) {
                case Configuration.UI_MODE_TYPE_CAR:
                    Log.d(TAG, "Running in Car mode");
                    return carBuilder;
                default:
                    Log.d(TAG, "Running on a non-Car mode");
            }
        }
        return mBuilder;
    }

    private int createID() {
        // Day, hour, minute and second as digits, e.g. day 7 at 14:05:09 gives "07140509", parsed
        // as 7140509; the largest, "31235959", fits in an int.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("ddHHmmss", Locale.GERMAN);
        Date now = new Date();
        return Integer.parseInt(format.format(now));
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size. A drawable with no intrinsic size
        // reports -1, and createBitmap then throws; callers reach this inside createNotification's
        // try.
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

}
