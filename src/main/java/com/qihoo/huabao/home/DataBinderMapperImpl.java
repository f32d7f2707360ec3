/*
 * Maps three home-module layouts to their generated binding classes. The layoutIds table turns a
 * layout resource id into a local constant from 1 to 3. getDataBinder then checks the root view's
 * tag against the expected "layout/<name>_0" string and builds the matching binding. LayoutNameIds
 * gives the reverse lookup, from tag to resource id. collectDependencies names the mappers of the
 * libraries and the common module, which the runtime also asks for bindings.
 */
package com.qihoo.huabao.home;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;

import app.home.databinding.MineFragmentBinding;
import app.home.databinding.MyWallpaperBinding;
import app.home.databinding.NoticeBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The constants start at 1 because SparseIntArray.get returns 0 for an unknown id, so 0 means
   * the layout does not belong to this mapper.
   */
  private static final int LAYOUT_ACTIVITYWALLPAPERBEANNOTICE = 1;

  private static final int LAYOUT_FRAGMENTMINE = 2;

  private static final int LAYOUT_FRAGMENTMYWALLPAPER = 3;

  public static final SparseIntArray layoutIds = new SparseIntArray(3);

  static {
    // The table is filled once, when the class loads.
    layoutIds.put(R.layout.activity_wallpaper_bean_notice, LAYOUT_ACTIVITYWALLPAPERBEANNOTICE);
    layoutIds.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    layoutIds.put(R.layout.fragment_my_wallpaper, LAYOUT_FRAGMENTMYWALLPAPER);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.qihoo.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_mine maps to 2, the tag must then equal
    // "layout/fragment_mine_0", and the result is a MineFragmentBinding.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag was not inflated from a data-binding layout, so a known layout id
      // with no tag fails at once.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYWALLPAPERBEANNOTICE: {
          if ("layout/activity_wallpaper_bean_notice_0".equals(tag)) {
            return new NoticeBinding(component, view);
          }
          // A known layout with the wrong tag throws rather than returning null, so a mismatch
          // surfaces at inflation time.
          throw new IllegalArgumentException("The tag for activity_wallpaper_bean_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new MineFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYWALLPAPER: {
          if ("layout/fragment_my_wallpaper_0".equals(tag)) {
            return new MyWallpaperBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_wallpaper is invalid. Received: " + tag);
        }
      }
    }
    // Ids from other modules return null, so the caller can try the mappers listed in
    // collectDependencies.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. None of the three layouts is bound from several
      // roots, so a known id that passes the tag check still returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example, "layout/fragment_my_wallpaper_0" gives R.layout.fragment_my_wallpaper, while a
    // null or unlisted tag gives 0.
    Integer tmpVal = LayoutNameIds.layoutNameIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class LayoutNameIds {
    public static final HashMap<String, Integer> layoutNameIds = new HashMap<String, Integer>(3);

    static {
      layoutNameIds.put("layout/activity_wallpaper_bean_notice_0", R.layout.activity_wallpaper_bean_notice);
      layoutNameIds.put("layout/fragment_mine_0", R.layout.fragment_mine);
      layoutNameIds.put("layout/fragment_my_wallpaper_0", R.layout.fragment_my_wallpaper);
    }
  }
}
