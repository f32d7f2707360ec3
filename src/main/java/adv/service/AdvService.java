/*
 * Strategy contract that AppActiveManager initialises with a callback and later starts.
 */
package adv.service;

import android.content.Context;

public interface AdvService {
    void init(Context context, AdvCallback iAdvService);

    void start();
}
