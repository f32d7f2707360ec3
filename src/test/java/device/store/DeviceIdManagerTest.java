/*
 * Checks that DeviceIdManager writes one device id to three sources and reads it back. The sources
 * are a JSON file "ids" under key "m2", shared preferences and Settings.System key "qh_m2".
 * Reading works even when only the file still holds the id.
 */
package device.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdManagerTest {

    /**
     * Builds a new manager with the same three sources each time, passing replace to each one, and
     * sorts them after all are added.
     */
    private static DeviceIdManager manager(Context context, boolean replace) {
        DeviceIdManager manager = new DeviceIdManager();
        manager.addSource(new DeviceIdManager.SdcardSource(replace, "ids", "m2"));
        manager.addSource(new DeviceIdManager.SharedPrefSource(context, replace, "m2"));
        manager.addSource(new DeviceIdManager.SettingsSource(context, replace, "qh_m2"));
        manager.sortSources();
        return manager;
    }

    @Test
    public void idIsKeptAcrossItsStores() {
        Context context = RuntimeEnvironment.getApplication();
        manager(context, false).setDeviceId("id-1");

        // Each store holds the id; the encrypted file alone is enough to get it back.
        assertEquals("id-1", FileStore.getJsonValue("ids", "m2"));
        assertEquals("id-1", Settings.System.getString(context.getContentResolver(), "qh_m2"));
        // Clearing the preferences and blanking the setting leave the file as the only store that
        // holds "id-1".
        context.getSharedPreferences("QH_DeviceSDK", 0).edit().clear().commit();
        Settings.System.putString(context.getContentResolver(), "qh_m2", "");
        assertEquals("id-1", manager(context, false).getDeviceId());
        // After that read, the first source in the sorted list is the shared-preference one.
        assertEquals("sharedpref", manager(context, false).source.get(0).sourceName);

        // A store that already holds another id keeps it unless the sources check equality.
        assertFalse(new DeviceIdManager.SdcardSource(false, "ids", "m2").write("id-2"));
        // With replace true, the same write goes through.
        manager(context, true).setDeviceId("id-2");
        assertEquals("id-2", FileStore.getJsonValue("ids", "m2"));
    }
}
