package at.krone;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CustomTabsModule extends ReactContextBaseJavaModule {

    private static final String TAG = "## "+CustomTabsModule.class.getName();

    public CustomTabsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(String url, String toolbarColor) {
        if (getCurrentActivity() != null) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, so a bad colour aborts the call before any URL handling.
            builder.setToolbarColor(Color.parseColor(toolbarColor));
            CustomTabsIntent intent = builder.build();
            if(!url.startsWith("http://") && !url.startsWith("https://")) {
                if(url.startsWith("market://")) {
                    showExternal(url);
                    return;
                } else {
                    url = "http://" + url;
                }
            }
            try {
                intent.launchUrl(getCurrentActivity(), Uri.parse(url));
            } catch (ActivityNotFoundException anfe) {
                showExternal(url);
            }
        }
    }

    /**
     * Not a ReactMethod, so JavaScript cannot call it. It needs a current activity, which show has
     * already checked before calling it.
     */
    public void showExternal(String url) {
        Log.d(TAG, "## url: "+url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getCurrentActivity().startActivity(intent);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this name.
        return "CustomTabsModule";
    }
}
