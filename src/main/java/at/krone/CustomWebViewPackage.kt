/*
 * Provides CustomWebViewManager to React Native: each createViewManagers call returns a new list
 * holding one new manager. The package adds no native modules.
 */
package at.krone

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class CustomWebViewPackage: ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        val pack = mutableListOf<ViewManager<*, *>>()
        pack.add(CustomWebViewManager())
        return pack
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return emptyList()
    }
}
