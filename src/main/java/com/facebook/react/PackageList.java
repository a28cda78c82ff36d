package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The autolinked packages, as React Native's build generates this list: the core package and
 * react-native-webview.
 */
public class PackageList {
    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new RNCWebViewPackage()
        ));
    }
}
