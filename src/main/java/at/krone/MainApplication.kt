/*
 * Sets up the application process and the React Native host. The host loads the JS entry "index"
 * with Hermes and without developer support, using the autolinked packages plus three local ones.
 * onCreate creates the notification channels first. It then loads native libraries, enables
 * WebView debugging, builds a shared REST service and starts two audience-measurement sessions.
 * Their results go into companion fields that @JvmField exposes as static fields.
 */
package at.krone

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.WebView
import androidx.multidex.MultiDexApplication
import at.krone.interfaces.RestInterface
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.soloader.SoLoader
import de.infonline.lib.IOLSession
import de.infonline.lib.IOLSessionPrivacySetting
import de.infonline.lib.IOLSessionType
import de.infonline.lib.iomb.IOLDebug
import de.infonline.lib.iomb.IOMB
import de.infonline.lib.iomb.measurements.Measurement
import de.infonline.lib.iomb.measurements.iombat.IOMBATSetup
import krone.at.base.util.RestManager

class MainApplication : MultiDexApplication(), ReactApplication {
  override val reactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this@MainApplication) {
      override fun getPackages(): List<ReactPackage> {
        // PackageList returns a mutable list of autolinked packages, so the local packages can be
        // appended. Each getPackages call builds a fresh list.
        val packages: MutableList<ReactPackage> = PackageList(this).packages
        packages.add(CustomTabsPackage())
        packages.add(OewaPackage())
        packages.add(CustomWebViewPackage())
        return packages
      }

      override fun getJSMainModuleName(): String {
        return "index"
      }

      override fun getUseDeveloperSupport(): Boolean {
        return false
      }

      override var isNewArchEnabled: Boolean = false
      override var isHermesEnabled: Boolean = true
    }

  /**
   * The getter calls getDefaultReactHost on every access with the same reactNativeHost.
   */
  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()

    // Create notification channel asap.
    createNotificationChannel()

    SoLoader.init(this, false)
    WebView.setWebContentsDebuggingEnabled(true)

    // The generic result is cast to the non-null RestInterface, so if initialize returned null
    // this line would throw during startup.
    service = RestManager()
      .initialize<RestInterface?>(
        applicationContext,
        APP_HOST,
        null,
        RestInterface::class.java
      ) as RestInterface

    IOLSession
      .getSessionForType(IOLSessionType.OEWA)
      .initIOLSession(applicationContext, OEWA_IDENTIFIER, false, IOLSessionPrivacySetting.LIN)
    // The session arrives asynchronously through the subscription, so IOMB_AT_SESSION stays null
    // until the callback runs.
    IOMB.create(IOMBATSetup("https://data-SITE_ID.apps.iocnt.de", "YOUR_OEWA_IDENTIFIER", "hybridIdentifier", null))
      .subscribe { session -> IOMB_AT_SESSION = session }

    IOLDebug.setDebugMode(false)

    getHuaweiToken()
  }

  private fun createNotificationChannel() {
    // Create the NotificationChannel, but only on API 26+ because
    // the NotificationChannel class is new and not in the support library
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val name = getString(R.string.channel_breaking)
      val descriptionText = getString(R.string.channel_breaking_description)
      val importance = NotificationManager.IMPORTANCE_DEFAULT
      // Notifications posted to the "kmm_breaking" id go to this channel, which has default
      // importance.
      val channel = NotificationChannel("kmm_breaking", name, importance)
      channel.description = descriptionText
      // Register the channel with the system. You can't change the importance
      // or other notification behaviors after this.
      val notificationManager = getSystemService(NotificationManager::class.java)
      notificationManager.createNotificationChannel(channel)


      val importanceHigh = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
      // This second channel, with id "importance_high", has high importance and a fixed English
      // name instead of a string resource.
      val notificationChannel = NotificationChannel("importance_high", "Importance High", importanceHigh);

      notificationManager.createNotificationChannel(notificationChannel);

    }
  }

  /**
   * Only logs and starts a thread with an empty run body.
   */
  private fun getHuaweiToken() {
    Log.i(TAG, "getHuaweiToken: begin")

    object : Thread() {
      override fun run() {
        // Does nothing at the moment.
      }
    }.start()
  }

  companion object {
    /**
     * Example: "## at.krone.MainApplication".
     */
    private val TAG = "## " + MainApplication::class.java.name

    // Currently does nothing.
    private fun initializeFlipper(context: Context) {
    }

    @JvmField
    var IOMB_AT_SESSION: Measurement? = null

    @JvmField
    var service: RestInterface? = null

    private const val OEWA_IDENTIFIER = "YOUR_OEWA_IDENTIFIER"

    /**
     * Passed to RestManager as the host for the REST service.
     */
    const val APP_HOST = "https://api.news-portal.example/v1/"
    /**
     * A GraphQL query with spaces already encoded as %20.
     */
    const val WIDGET_GRAPHQL = "{%20ressort(id:%20863)%20{%20data%20{%20title%20positioned_elements(limit:%203)%20{%20posts%20{%20data%20{%20id%20required_products%20title%20presenter_title%20pretitle%20presenter_pretitle%20ressorts%20{%20data%20{%20title%20ressort_color%20}%20}%20featured_images%20{%20data%20{%20media_details%20{%20sizes%20{%20image_240x139%20{%20source_url%20}%20image_470x301%20{%20source_url%20}%20}%20}%20}%20}%20}%20}%20}%20}%20}%20}"
    /**
     * A horoscope query with spaces encoded as %20 and the literal day argument "custom_date".
     */
    const val WIDGET_ZODIAC_GRAPHQL = "{horoscope(day:%20\"custom_date\"){zodiacs{name%20content%20path%20url%20icon}}}"
    const val AGB_URL = "https://www.news-portal.example/434475"
    const val IMPRESSUM_URL = "https://www.news-portal.example/37371"
  }
}
