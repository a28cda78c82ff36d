package at.krone;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.nio.charset.Charset;

public class WearListener extends WearableListenerService {

    private static final String TAG = "## " + WearListener.class.getName();

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d(TAG, "## onMessageReceived");
        if(messageEvent.getPath().equals("/open-app")) {
            String path = new String(messageEvent.getData(), Charset.defaultCharset());
            Log.d(TAG, "## onMessageReceived path: " + path);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("kronenative://" + path + "?utm_source=krn_wear"));
            // A service has no task of its own, so NEW_TASK is needed to start the activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Keeps the deep link inside the at.krone package.
            i.setPackage("at.krone");
            startActivity(i);
        }
    }

}
