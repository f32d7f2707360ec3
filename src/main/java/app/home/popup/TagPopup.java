/*
 * Shows a full-screen popup with a grid of categories five columns wide. Tapping a tag reports its
 * position through OnTagChooseListener and closes the popup, while the close button only closes
 * it. setTags builds a new adapter and grid each time it is called, using the recycler that
 * initView found, so initView must run before setTags.
 */
package app.home.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.huabao.home.R;
import com.qihoo.huabao.home.adapter.AllTagAdapter;

import app.net.bean.FirstCategory;
import app.util2.DensityUtils;
import ui.popup.BasePopup;

import java.util.List;

public class TagPopup extends BasePopup {
    public OnTagChooseListener chooseListener;
    public RecyclerView tagRecycler;
    public ImageView closeButton;
    public AllTagAdapter tagAdapter;

    @SuppressLint("UseCompatLoadingForDrawables")
    public TagPopup(Context context) {
        super(context);
        popupWindow.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // With clipping off, the popup may extend past the screen bounds instead of being pushed
        // inside them.
        popupWindow.setClippingEnabled(false);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onTagClick(FirstCategory firstCategory, int position) {
        // chooseListener must be set before a tag can be tapped; the index is the adapter position
        // of the tag.
        chooseListener.onChoose(position);
        dismiss();
    }

    @Override
    public View createContentView(Context context) {
        return View.inflate(context, R.layout.popup_tag, null);
    }

    @Override
    public void initView() {
        tagRecycler = (RecyclerView) contentView.findViewById(R.id.rv_tag_popup);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_all_close);

        closeButton.setOnClickListener(this::onCloseClick);
    }

    @Override
    public void initData() {

    }

    public void setTags(int categoryCount, List<FirstCategory> firstCategories) {
        // Each call replaces the adapter and the layout manager, so a second call rebuilds the
        // grid from scratch.
        tagAdapter = new AllTagAdapter(context, categoryCount, firstCategories);
        tagAdapter.setOnItemClickListener(this::onTagClick);
        // The grid itself cannot scroll vertically.
        tagRecycler.setLayoutManager(new GridLayoutManager(context, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        tagRecycler.setAdapter(tagAdapter);
    }

    public void setChooseListener(OnTagChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void showAtLocation(View view) {
        // Anchors the popup at the top of the view's window with no offset.
        popupWindow.showAtLocation(view, Gravity.TOP, DensityUtils.dp2px(0.0F), DensityUtils.dp2px(0.0F));
    }

    public interface OnTagChooseListener {
        void onChoose(int index);
    }
}
