package at.krone;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import at.krone.interfaces.RestInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import krone.at.base.util.RestManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, the app's host here. SoLoader cannot load native libraries in a JVM, so its own test
 * mode is switched on before the app is created from the manifest, and Retrofit is shown the
 * Android VM it looks for; the rest of the app runs as it is.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader android = sandbox.getRobolectricClassLoader();
        android.loadClass("com.facebook.soloader.SoLoader").getMethod("setInTestMode").invoke(null);
        // On Android's VM Retrofit answers on the main thread; it tells the VM by its name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, android);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return ProvidersAtStart.class;
    }

    /** Android creates the content providers of the manifest when the app starts, Robolectric on demand. */
    public static class ProvidersAtStart extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            try {
                Context app = RuntimeEnvironment.getApplication();
                for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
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

    /**
     * A local news API answering from the test resources: videos, horoscopes or a ressort's news by
     * the query, with IMAGE standing for the server's own address, and a PNG for each image.
     */
    public static MockWebServer api() throws IOException {
        MockWebServer server = new MockWebServer();
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith(".png")) return new MockResponse().setBody(new Buffer().write(png));
                String resource = path.contains("horoscope") ? "zodiac" : path.contains("ressort_list") ? "video" : "news";
                try (InputStream json = HostRunner.class.getResourceAsStream("/api/" + resource + ".json")) {
                    return new MockResponse().setBody(new String(json.readAllBytes(), StandardCharsets.UTF_8)
                            .replace("IMAGE", server.url("/img").toString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        serve(server);
        return server;
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idles and moves the clock on, which delayed messages of other loopers wait for too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
