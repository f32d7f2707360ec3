/*
 * Shows a fixed-size popup with two sort rows below an anchor view and reports the chosen SortType
 * through OnSortSelectedListener. initView finds the two rows inside the inflated layout, and
 * initData attaches their click handlers. initData therefore depends on initView having run first.
 * A tap reports COMPLEX or NEW and closes the popup.
 */
package app.home.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo.common.interfaces.type.SortType;
import com.qihoo.huabao.home.R;

import app.util2.DensityUtils;
import ui.popup.BasePopup;

public class SortPopup extends BasePopup {

    public OnSortSelectedListener sortSelectedListener;

    public LinearLayout synSortView;
    public LinearLayout newSortView;

    @SuppressLint("UseCompatLoadingForDrawables")
    public SortPopup(Context context) {
        super(context);
        // The size is given in dp and converted to pixels, so it stays the same on screens of any
        // density.
        popupWindow.setWidth(DensityUtils.dp2px(184.0F));
        popupWindow.setHeight(DensityUtils.dp2px(112.0F));
    }

    private void onSynSortClick(View view) {
        // Without a listener a tap does nothing and the popup stays open.
        if (sortSelectedListener != null) {
            sortSelectedListener.onSortSelected(SortType.COMPLEX);
            dismiss();
        }
    }

    private void onNewSortClick(View view) {
        if (sortSelectedListener != null) {
            sortSelectedListener.onSortSelected(SortType.NEW);
            dismiss();
        }
    }

    @Override
    public View createContentView(Context context) {
        return View.inflate(context, R.layout.popup_sort, null);
    }

    @Override
    public void initData() {
        synSortView.setOnClickListener(this::onSynSortClick);
        newSortView.setOnClickListener(this::onNewSortClick);
    }

    @Override
    public void initView() {
        synSortView = (LinearLayout) contentView.findViewById(R.id.ll_sort_synsort);
        newSortView = (LinearLayout) contentView.findViewById(R.id.ll_sort_new_sort);
    }

    public void setSortListener(OnSortSelectedListener sortSelectedListener) {
        this.sortSelectedListener = sortSelectedListener;
    }

    public void showAtAnchor(View view) {
        // Drops the popup 2 dp below the anchor and shifts it 136 dp left of the anchor's start
        // edge.
        popupWindow.showAsDropDown(view, DensityUtils.dp2px(-136.0F), DensityUtils.dp2px(2.0F));
    }

    public interface OnSortSelectedListener {
        void onSortSelected(SortType type);
    }
}
