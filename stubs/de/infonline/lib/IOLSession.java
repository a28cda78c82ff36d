// Stand-in for the INFOnline measurement SDK, which no registry serves. It sends nothing: it keeps the
// set-up, the consent and the logged events of one session per type, so that a run can read them.
package de.infonline.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class IOLSession {

    private static final Map<IOLSessionType, IOLSession> sessions = new EnumMap<>(IOLSessionType.class);

    public String offerIdentifier;
    public IOLSessionPrivacySetting privacySetting;
    public final List<IOLViewEvent> events = new ArrayList<>();
    private String consent;

    public static synchronized IOLSession getSessionForType(IOLSessionType type) {
        return sessions.computeIfAbsent(type, t -> new IOLSession());
    }

    public void initIOLSession(Context context, String offerIdentifier, boolean debug, IOLSessionPrivacySetting privacySetting) {
        this.offerIdentifier = offerIdentifier;
        this.privacySetting = privacySetting;
    }

    public String getConsent() {
        return consent;
    }

    public void setCustomConsent(String consent) {
        this.consent = consent;
    }

    public void logEvent(IOLViewEvent event) {
        events.add(event);
    }
}
