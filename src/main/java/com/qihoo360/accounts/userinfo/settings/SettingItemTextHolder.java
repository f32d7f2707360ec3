/*
 * Binds a settings row showing a title, a content text and an optional right arrow, and forwards
 * clicks with the bound position to the model's listener.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.view.View;

import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;
import com.qihoo360.accounts.userinfo.settings.widget.recycler.RecyclerViewHolder;

public class SettingItemTextHolder extends RecyclerViewHolder<SettingItemModel> {

    public SettingItemTextHolder(View v) {
        super(v);

    }

    @Override
    public void setData(final SettingItemModel data, final int position) {
        if (data.getTitleId() > 0) {
            setText(R.id.setting_item_title, ResourceReadUtils.getString(mAdapter.getContext(), data.getTitleId()));
        }
        // Content wins when non-empty. Otherwise the default content string is used if its id is
        // positive. Failing that, the text is set to "" so text from an earlier binding does not
        // remain.
        if (!data.getContent().equals("")) {
            setText(R.id.setting_item_content, data.getContent());
        } else {
            if (data.getDefaultContentId() > 0) {
                setText(R.id.setting_item_content, ResourceReadUtils.getString(mAdapter.getContext(), data.getDefaultContentId()));
            } else {
                setText(R.id.setting_item_content, "");
            }
        }
        // INVISIBLE rather than GONE keeps the arrow's space in the layout while hiding it.
        if (data.isIsHideRightArrow()) {
            setVisible(R.id.setting_item_right_arrow, View.INVISIBLE);
        } else {
            setVisible(R.id.setting_item_right_arrow, View.VISIBLE);
        }
        setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getOnClickListener() != null) {
                    data.getOnClickListener().onItemClicked(position);
                }
            }
        });
    }
}
