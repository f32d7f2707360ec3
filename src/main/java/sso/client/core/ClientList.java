package sso.client.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.qihoo360.accounts.base.utils.BinderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The services on the device that answer an action, each read into a value by the subclass; a
 * service it can't read is left out.
 */
public abstract class ClientList<V> {

    /**
     * One service: its component, its app's uid and the value read from it.
     */
    public static class ClientEntry<V> {
        public final ComponentName component;
        public final int uid;
        public final V value;

        public ClientEntry(ComponentName component, int uid, V value) {
            this.component = component;
            this.uid = uid;
            this.value = value;
        }
    }

    protected final Context mContext;
    private final String mAction;

    public ClientList(Context context, String action) {
        mContext = context;
        mAction = action;
    }

    /**
     * Return null to leave this service out of the list.
     */
    public abstract V parseServiceAttributes(PackageManager pm, ResolveInfo ri, String packageName);

    /**
     * Queried afresh on each call. The list is empty when no service answers the action.
     */
    public List<ClientEntry<V>> getAllServices() {
        PackageManager pm = mContext.getPackageManager();
        List<ClientEntry<V>> entries = new ArrayList<ClientEntry<V>>();
        for (ResolveInfo ri : BinderUtils.queryIntentServices(pm, new Intent(mAction), PackageManager.GET_META_DATA)) {
            // A match without serviceInfo gives no component, so it is skipped.
            if (ri.serviceInfo == null) {
                continue;
            }
            V value = parseServiceAttributes(pm, ri, ri.serviceInfo.packageName);
            if (value != null) {
                // Entries keep the order in which the package manager returned them.
                entries.add(new ClientEntry<V>(new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name),
                        ri.serviceInfo.applicationInfo.uid, value));
            }
        }
        return entries;
    }

    public static long getPackageInfoFirstInstallTime(PackageInfo info) {
        // A missing package reads as installed at time 0.
        return info == null ? 0 : info.firstInstallTime;
    }

    /**
     * Nothing is cached between calls, so there is nothing to release.
     */
    public void close() {
    }
}
