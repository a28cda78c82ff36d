// What the Gradle build generates for react-native-webview's Android library: the old architecture,
// as MainApplication runs React Native.
package com.reactnativecommunity.webview;

public final class BuildConfig {
    public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
