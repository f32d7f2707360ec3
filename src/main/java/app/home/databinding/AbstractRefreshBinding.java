/*
 * Abstract data-binding base that exposes a pull-to-refresh container and its RecyclerView as
 * final fields, so layouts holding that pair can be handled through one type.
 */
package app.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.common.refresh.PullRefreshLayout;

public abstract class AbstractRefreshBinding extends ViewDataBinding {

    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;

    public AbstractRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  PullRefreshLayout refreshLayout, RecyclerView recyclerView) {
        // The ViewDataBinding constructor runs first; the two views are then stored for subclasses
        // and callers.
        super(_bindingComponent, _root, _localFieldCount);
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

}
