package sso.verify;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sso.client.core.ClientInfo;
import sso.client.core.ClientList.ClientEntry;

/**
 * Hands out the account services to bind, best first: the newest service version, then the
 * newest minor version, then the app installed first. Services on the excluded list are skipped.
 */
public class ClientSelector {

    private final List<ClientEntry<ClientInfo>> mCandidates = new ArrayList<ClientEntry<ClientInfo>>();
    private int mNext;

    public ClientSelector(Context context, List<ClientEntry<ClientInfo>> clients, List<String> excludedPackages) {
        if (clients != null) {
            for (ClientEntry<ClientInfo> e : clients) {
                // excludedPackages must not be null; it is matched on the service's package name.
                if (!excludedPackages.contains(e.value.packageName)) {
                    mCandidates.add(e);
                }
            }
        }
        // (3,1,t500) comes before (3,0,t100), which comes before (2,9,t50). Collections.sort is
        // stable, so ties keep the input order.
        Collections.sort(mCandidates, new Comparator<ClientEntry<ClientInfo>>() {
            @Override
            public int compare(ClientEntry<ClientInfo> a, ClientEntry<ClientInfo> b) {
                if (a.value.svcVersion != b.value.svcVersion) {
                    return b.value.svcVersion - a.value.svcVersion;
                }
                if (a.value.rv != b.value.rv) {
                    return b.value.rv - a.value.rv;
                }
                return Long.compare(a.value.fit, b.value.fit);
            }
        });
    }

    /**
     * The next service to try, or null when none is left.
     */
    public ClientEntry<ClientInfo> next() {
        // Each call moves on one; past the end it keeps returning null.
        return mNext < mCandidates.size() ? mCandidates.get(mNext++) : null;
    }
}
