package at.krone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import at.krone.interfaces.RestInterface;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import krone.at.base.util.RestManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, the app's host here. SoLoader cannot load native libraries in a JVM, so its own test
 * mode is switched on before the app is created from the manifest; the rest of the app runs as it is.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.getRobolectricClassLoader().loadClass("com.facebook.soloader.SoLoader").getMethod("setInTestMode").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Points the app's service at a local server, as the client handed to RestManager decides. */
    public static void serve(MockWebServer server) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl local = chain.request().url().newBuilder()
                    .scheme("http").host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        }).build();
        MainApplication.service = new RestManager().initialize(RuntimeEnvironment.getApplication(),
                MainApplication.APP_HOST, client, RestInterface.class);
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
