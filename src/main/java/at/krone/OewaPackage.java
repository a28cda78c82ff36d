/*
 * React Native asks this package for modules and views while it sets up the bridge. Each call to
 * createNativeModules makes one fresh OewaModule for the given context, and no view managers are
 * offered.
 */
package at.krone;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers OewaModule with React Native; it adds no views.
 */
public class OewaPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new OewaModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The empty list from Collections.emptyList is shared and immutable, so registering no
        // views costs no allocation.
        return Collections.emptyList();
    }
}
