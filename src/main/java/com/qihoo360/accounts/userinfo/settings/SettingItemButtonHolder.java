/*
 * Binds a SettingItemModel to a button row in the settings recycler list. It sets the button text
 * from the model's title resource and sends clicks to the model's listener with the row position.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.view.View;

import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;
import com.qihoo360.accounts.userinfo.settings.widget.recycler.RecyclerViewHolder;

public class SettingItemButtonHolder extends RecyclerViewHolder<SettingItemModel> {

    public SettingItemButtonHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(final SettingItemModel data, final int position) {
        int itemTitleID = data.getTitleId();
        // Ids of 0 or below are skipped, which leaves the button's existing text in place.
        if (itemTitleID > 0) {
            setText(R.id.setting_item_button, ResourceReadUtils.getString(mAdapter.getContext(), itemTitleID));
        }

        setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set on the model after binding
                // still works. A null listener makes the click do nothing.
                if (data.getOnClickListener() != null)
                    data.getOnClickListener().onItemClicked(position);
            }
        });
    }
}
