/*
 * Checks how SettingMenuAdapter turns grouped items into one flat list of rows and how it binds a
 * text row. Three items in two groups must give nine rows, whose view types are compared one by
 * one. A holder for type 2 is then created on a FrameLayout parent and bound to position 2.
 */
package com.qihoo360.accounts.userinfo.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;
import com.qihoo360.accounts.userinfo.settings.widget.recycler.RecyclerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings list: groups flatten into rows with their dividers, and a row shows its item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingMenuAdapterTest {

    @Test
    public void groupsBecomeRowsBetweenDividersAndATextRowShowsItsDefault() {
        SettingMenuAdapter adapter = new SettingMenuAdapter(RuntimeEnvironment.getApplication());
        // Type 2 is registered to the text-row layout and holder before any item uses it, since
        // onCreateViewHolder below asks for that type.
        adapter.registerViewHolder(2, R.layout.setting_list_item_text, SettingItemTextHolder.class);
        // Empty content together with a default content id is what makes the bound row fall back
        // to the default text.
        adapter.addItem("group_0", 2, new SettingItemModel().setId(3).setContent("")
                .setTitleId(R.string.qihoo_accounts_setting_nickname)
                .setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default));
        adapter.addItem("group_0", 2, new SettingItemModel().setId(4).setContent("男"));
        // The trailing false is the only difference in this add. In the expected types the second
        // group has no -2 or -3 rows, only dividers around its item.
        adapter.addItem("group_1", 2, new SettingItemModel().setId(7).setContent("hi"), false);

        // divider, block, item, split, item, block | divider, item, divider
        int[] types = {-1, -2, 2, -3, 2, -2, -1, 2, -1};
        // Nine rows in all, where the negative types are the layout rows and position 2 is the
        // first real item.
        assertEquals(types.length, adapter.getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals("row " + i, types[i], adapter.getItemViewType(i));
        }

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerViewHolder holder = adapter.onCreateViewHolder(parent, 2);
        // Position 2 is the nickname item of group_0, so its empty content shows the default text,
        // and the right arrow is expected to be visible.
        adapter.onBindViewHolder(holder, 2);
        assertEquals("昵称", ((TextView) holder.itemView.findViewById(R.id.setting_item_title)).getText().toString());
        assertEquals("未设置", ((TextView) holder.itemView.findViewById(R.id.setting_item_content)).getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.setting_item_right_arrow).getVisibility());
    }
}
