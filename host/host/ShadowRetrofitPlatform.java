package host;

import java.lang.reflect.Constructor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of Retrofit: on a phone Retrofit sees the Dalvik VM and picks its Android
 * platform, which hands each call's result to the main thread; on this host the VM is a JVM, so
 * the same platform is picked here, and the app's callbacks run on the main looper as they would.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    /**
     * Replaces findPlatform, so Retrofit always gets its Android platform.
     */
    @Implementation
    protected static Object findPlatform() throws Exception {
        // The nested class's constructor is not public, so it is made accessible.
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        return android.newInstance();
    }
}
