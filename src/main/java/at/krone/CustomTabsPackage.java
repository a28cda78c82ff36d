/*
 * React Native calls both factory methods while it builds its bridge. Each call to
 * createNativeModules makes one new CustomTabsModule bound to the given context, and
 * createViewManagers returns an empty list.
 */
package at.krone;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers CustomTabsModule with React Native; it adds no views.
 */
public class CustomTabsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Collections.singletonList is immutable, so nothing can be added to the returned module
        // list later.
        return Collections.singletonList(new CustomTabsModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
