// Stand-in for the INFOnline IOMB SDK, which no registry serves: keeps the debug switch.
package de.infonline.lib.iomb;

public class IOLDebug {

    public static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
