/*
 * Maps the wallpaper module's seven data-bound layouts to their binding classes. getDataBinder
 * turns a layout resource id into a local index through INTERNAL_LAYOUT_ID_LOOKUP, checks the root
 * view's tag and builds the matching binding. getLayoutId goes the other way, from a root tag back
 * to the resource id through InnerLayoutIdLookup. Layouts not listed here give null or 0, which
 * leaves them to the mappers that collectDependencies returns. The two tables and the switch must
 * stay in step: a layout added to one needs its entry in the other and its own case.
 */
package com.qihoo.huabao.wallpaper;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The wallpaper module's mapper, in the form of the other modules' mappers: its bound layouts by
 * layout id and root tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indices 1 to 7 for the switch in getDataBinder. SparseIntArray.get returns 0 for a
   * missing key, so 0 stays free to mean a layout from another module.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_choose, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_join_member, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_pay_bean, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_type, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.forever_use_dialog, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_page, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wallpaper_vp, 7);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // These mappers are consulted alongside this one. Their layouts are not in
    // INTERNAL_LAYOUT_ID_LOOKUP, so getDataBinder here returns null for them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.qihoo.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, the id of item_wallpaper_vp gives 7 and reaches case 7. Any id not in the table
    // gives 0, skips the switch and returns null.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Bound layouts here carry a root tag of the form "layout/<name>_0". A view with no tag
      // can't be matched, so it fails at once instead of returning null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
      case 1:
        // The root tag must name the same layout as the id. A view of another layout passed with
        // this id fails with IllegalArgumentException, quoting the tag it carried.
        if ("layout/dialog_choose_0".equals(tag)) {
          return new com.qihoo.huabao.wallpaper.databinding.DialogChooseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_choose is invalid. Received: " + tag);
      case 2:
        if ("layout/dialog_join_member_0".equals(tag)) {
          return new app.wallpaper.binding.FreeDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_join_member is invalid. Received: " + tag);
      case 3:
        if ("layout/dialog_pay_bean_0".equals(tag)) {
          return new app.wallpaper.binding.BuyToastDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_pay_bean is invalid. Received: " + tag);
      case 4:
        if ("layout/dialog_type_0".equals(tag)) {
          return new app.wallpaper.binding.ModeDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_type is invalid. Received: " + tag);
      case 5:
        if ("layout/forever_use_dialog_0".equals(tag)) {
          return new app.wallpaper.binding.CommonDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for forever_use_dialog is invalid. Received: " + tag);
      case 6:
        if ("layout/activity_setting_page_0".equals(tag)) {
          return new app.wallpaper.binding.SettingPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_setting_page is invalid. Received: " + tag);
      case 7:
        if ("layout/item_wallpaper_vp_0".equals(tag)) {
          return new app.wallpaper.binding.WallpaperDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_wallpaper_vp is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for every layout id, so none of these layouts is bound from several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, or one not in sKeys, gives 0; "layout/dialog_type_0" gives R.layout.dialog_type.
    Integer layoutId = tag == null ? null : InnerLayoutIdLookup.sKeys.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/dialog_choose_0", R.layout.dialog_choose);
      sKeys.put("layout/dialog_join_member_0", R.layout.dialog_join_member);
      sKeys.put("layout/dialog_pay_bean_0", R.layout.dialog_pay_bean);
      sKeys.put("layout/dialog_type_0", R.layout.dialog_type);
      sKeys.put("layout/forever_use_dialog_0", R.layout.forever_use_dialog);
      sKeys.put("layout/activity_setting_page_0", R.layout.activity_setting_page);
      sKeys.put("layout/item_wallpaper_vp_0", R.layout.item_wallpaper_vp);
    }
  }
}
