// Stand-in for the INFOnline measurement SDK, which no registry serves: the privacy settings the app uses.
package de.infonline.lib;

public enum IOLSessionPrivacySetting {
    LIN
}
