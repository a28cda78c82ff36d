/*
 * Checks the React Native side of the app on a Robolectric host, using the package list that
 * MainApplication's host hands to React Native rather than modules built by hand. setUp reads that
 * list by reflection. module() finds a native module in it by name, so the custom tabs and OEWA
 * modules are called the way JavaScript would reach them. webView() searches the same list for the
 * view manager named RCTKrnCustomWebView, after giving the context a proxy catalyst instance.
 * ScaleShadow records the initial scale so the web view tests can read it back.
 */
package at.krone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.ads.MobileAds;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.reactnativecommunity.webview.RNCWebViewWrapper;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The main screen and what the JavaScript calls, through the packages the app lists. */
@RunWith(HostRunner.class)
@Config(shadows = ReactSideTest.ScaleShadow.class)
public class ReactSideTest {

    /** Keeps the initial scale that Robolectric's web view drops. */
    @Implements(WebView.class)
    public static class ScaleShadow extends ShadowWebView {
        /**
         * Stays 0 unless setInitialScale is called, so 0 in a test means the manager set no scale.
         */
        int initialScale;

        @Implementation
        protected void setInitialScale(int scale) {
            // The value is stored instead of passed on, which is all the assertions need.
            initialScale = scale;
        }
    }

    private MainApplication app;
    private ReactApplicationContext reactContext;
    private List<ReactPackage> packages;

    @Before
    public void setUp() throws Exception {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // A new context for each test, with no current activity until a test calls onHostResume.
        reactContext = new ReactApplicationContext(app);
        // React Native reads the packages through this protected method when it builds its instance.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        // getPackages is protected, so it needs setAccessible; invoke returns Object, so the list
        // cast is unchecked.
        getPackages.setAccessible(true);
        packages = (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost());
    }

    /**
     * Searches the packages in list order and returns the first module whose getName matches. The
     * generic cast is unchecked, so a wrong type only fails at the caller's assignment, and an
     * unknown name fails with that name as the message.
     */
    private <T extends NativeModule> T module(String name) {
        for (ReactPackage p : packages) {
            // React Native's own packages hand their modules out lazily instead.
            if (p instanceof TurboReactPackage) continue;
            for (NativeModule m : p.createNativeModules(reactContext)) {
                if (m.getName().equals(name)) return (T) m;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void mainScreenRunsKroneNativeOnTheAppsHostAndOpensDeepLinks() throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        for (ReactPackage p : packages) classes.add(p.getClass());
        // List.equals compares element by element, so the order of the packages is checked as well
        // as the set.
        assertEquals(List.of(MainReactPackage.class, RNCWebViewPackage.class, CustomTabsPackage.class,
                OewaPackage.class, CustomWebViewPackage.class), classes);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Called on an activity that is built but not created, which is enough to read the
        // component name and the host.
        ReactActivityDelegate delegate = activity.createReactActivityDelegate();
        assertEquals("KroneNative", delegate.getMainComponentName());
        Method host = ReactActivityDelegate.class.getDeclaredMethod("getReactNativeHost");
        host.setAccessible(true);
        // assertSame: the delegate must use the application's own host, not a second instance.
        assertSame(app.getReactNativeHost(), host.invoke(delegate));

        // The deep link that pushes produce must resolve to MainActivity in the app's package, and
        // so must the launcher intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kronenative://12345?utm_source=krn_push")).setPackage("at.krone");
        ResolveInfo info = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage("at.krone");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
    }

    /**
     * Resumes the context with a fully set-up activity first, because the module starts its intent
     * from the current activity (see showDoesNothingWithoutAnActivity). Returns the intent
     * Robolectric recorded as started by that activity.
     */
    private Intent show(String url) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext.onHostResume(activity);
        CustomTabsModule tabs = module("CustomTabsModule");
        tabs.show(url, "#E0000A");
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showOpensWebLinksInACustomTab() {
        Intent intent = show("https://example.org/a");
        assertEquals(Uri.parse("https://example.org/a"), intent.getData());
        // CustomTabsIntent always adds EXTRA_SESSION, so the extra marks a custom tab launch.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // http links pass through unchanged too.
        assertEquals(Uri.parse("http://example.org/b"), show("http://example.org/b").getData());
    }

    @Test
    public void showAddsHttpToBareHosts() {
        Intent intent = show("example.org/a");
        assertEquals(Uri.parse("http://example.org/a"), intent.getData());
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void showSendsMarketLinksToActionView() {
        // market links skip the custom tab and go out as a plain ACTION_VIEW intent, so the
        // session extra is absent.
        Intent intent = show("market://details?id=at.krone");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=at.krone"), intent.getData());
        assertFalse(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void showDoesNothingWithoutAnActivity() {
        CustomTabsModule tabs = module("CustomTabsModule");
        tabs.show("https://example.org/a", "#E0000A");
        // Without onHostResume there is no current activity, and nothing may be started, not even
        // from the application.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void trackOewaLogsBothSessionsAndCallsBack() {
        OewaModule oewa = module("OewaModule");
        // The session is a shared singleton, so events from earlier tests build up and only the
        // last event is checked.
        IOLSession session = IOLSession.getSessionForType(IOLSessionType.OEWA);
        List<Object[]> answers = new ArrayList<>();

        oewa.trackOewa("RedCont/Sport", "app", "tcf-1", args -> answers.add(args));

        assertEquals("RedCont/Sport", session.events.get(session.events.size() - 1).category);
        // The same category is also logged on the second session held in
        // MainApplication.IOMB_AT_SESSION.
        assertEquals("RedCont/Sport", MainApplication.IOMB_AT_SESSION.events.get(MainApplication.IOMB_AT_SESSION.events.size() - 1).category);
        assertEquals("tcf-1", session.getConsent());
        // The callback gets a null first argument and the category second.
        assertNull(answers.get(0)[0]);
        assertEquals("RedCont/Sport", answers.get(0)[1]);
    }

    @Test
    public void trackOewaReplacesConsentOnlyWithANewNonEmptyString() {
        OewaModule oewa = module("OewaModule");
        IOLSession session = IOLSession.getSessionForType(IOLSessionType.OEWA);
        oewa.trackOewa("a", "app", "tcf-1", args -> { });
        // An empty consent string keeps the earlier consent; a new non-empty one replaces it.
        oewa.trackOewa("b", "app", "", args -> { });
        assertEquals("tcf-1", session.getConsent());
        oewa.trackOewa("c", "app", "tcf-2", args -> { });
        assertEquals("tcf-2", session.getConsent());
    }

    private static Object absent(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getName().equals("getJSModule") ? absent((Class<?>) args[0])
                        : method.getReturnType().isInterface() ? absent(method.getReturnType())
                        : method.getReturnType() == boolean.class ? false : null);
    }

    private RNCWebViewWrapper webView() throws Exception {
        // The JavaScript instance, which a JVM cannot run: the web view only asks it for a module.
        Field instance = ReactContext.class.getDeclaredField("mCatalystInstance");
        instance.setAccessible(true);
        // The field is private, so reflection puts the proxy where the web view will ask for its
        // JavaScript module.
        instance.set(reactContext, absent(CatalystInstance.class));
        for (ReactPackage p : packages) {
            for (ViewManager<?, ?> manager : p.createViewManagers(reactContext)) {
                if (manager.getName().equals("RCTKrnCustomWebView")) {
                    // Creates the view with tag 1 and no props; the manager returns the wrapper
                    // that holds the WebView.
                    return (RNCWebViewWrapper) manager.createView(1, new ThemedReactContext(reactContext, app), null, null, null);
                }
            }
        }
        throw new AssertionError("RCTKrnCustomWebView");
    }

    /**
     * The qualifiers give a 600dp wide screen, which must get initial scale 100; the 411dp case
     * below must keep 0.
     */
    @Test
    @Config(qualifiers = "w600dp-h900dp")
    public void webViewOnAWideScreenIsRegisteredWithItsClientAndScale() throws Exception {
        RNCWebViewWrapper wrapper = webView();
        WebView view = wrapper.getWebView();
        // The inner classes are compared by name because the test never references them directly.
        assertEquals("at.krone.CustomWebViewManager$CustomWebView", view.getClass().getName());
        assertEquals("at.krone.CustomWebViewManager$CustomWebViewClient", shadowOf(view).getWebViewClient().getClass().getName());
        // Each web view the manager creates must be registered with MobileAds, on wide and narrow
        // screens alike.
        assertTrue(MobileAds.registeredWebViews.contains(view));
        assertEquals(100, ((ScaleShadow) Shadow.extract(view)).initialScale);
    }

    @Test
    @Config(qualifiers = "w411dp-h800dp")
    public void webViewOnANarrowScreenKeepsTheDefaultScale() throws Exception {
        WebView view = webView().getWebView();
        assertTrue(MobileAds.registeredWebViews.contains(view));
        // 0 here means setInitialScale was never called on a narrow screen.
        assertEquals(0, ((ScaleShadow) Shadow.extract(view)).initialScale);
    }
}
