/*
 * Records a page view for a path from React Native with two INFOnline measurement libraries: the
 * OEWA IOLSession and the IOMB session held in MainApplication. The TCF consent string replaces
 * the session consent only when it is non-empty and differs from the current one. The callback
 * receives (null, path) after both events are logged.
 */
package at.krone;

import android.os.Handler;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;
import de.infonline.lib.IOLViewEvent;

import java.util.Objects;

public class OewaModule extends ReactContextBaseJavaModule {

    private Handler handler;

    public OewaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void trackOewa(String oewaPath, String oewaIdentifier, String tcfString, Callback callback) {
        Log.d("KRNOewa", "oewaPath: "+oewaPath+" | oewaIdentifier: "+oewaIdentifier+" | tcfString: "+tcfString);
        IOLViewEvent oewaViewEvent = new IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared, oewaPath, "krone_android");
        IOLSession oewaSession = IOLSession.getSessionForType(IOLSessionType.OEWA);
        // An empty tcfString leaves whatever consent the session already had.
        if(!tcfString.isEmpty() && !Objects.equals(oewaSession.getConsent(), tcfString)) {
            oewaSession.setCustomConsent(tcfString);
        }
        Log.d("KRNOewa", "IOLSession.getConsent(): "+ tcfString);
        oewaSession.logEvent(oewaViewEvent);
        // The same path and identifier are logged again through the IOMB library's own event type.
        de.infonline.lib.iomb.IOLViewEvent iombViewEvent = new de.infonline.lib.iomb.IOLViewEvent(de.infonline.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, oewaPath, "krone_android");
        MainApplication.IOMB_AT_SESSION.logEvent(iombViewEvent);
        // Error-first callback convention: null means no error, and the path is handed back.
        callback.invoke(null, oewaPath);
    }

    @Override
    public String getName() {
        return "OewaModule";
    }
}
