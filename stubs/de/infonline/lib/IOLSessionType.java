// Stand-in for the INFOnline measurement SDK, which no registry serves: the session types the app uses.
package de.infonline.lib;

public enum IOLSessionType {
    OEWA
}
