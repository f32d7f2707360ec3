package app.base.common.banner;

import android.content.Context;
import android.view.View;

/**
 * Creates the page view of a Banner for the item at a real position.
 */
public interface ViewCreator {

    /**
     * data is the banner's item at that position, typed as the caller supplies it.
     */
    View create(Context context, int position, Object data);
}
