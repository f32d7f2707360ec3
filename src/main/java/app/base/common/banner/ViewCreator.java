package app.base.common.banner;

import android.content.Context;
import android.view.View;

/**
 * Makes the page view of a Banner for one data item.
 */
public interface ViewCreator {
    View create(Context context, int position, Object data);
}
