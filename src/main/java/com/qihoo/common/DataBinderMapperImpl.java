/*
 * Resolves data-binding classes for five dialog layouts. A static table turns each framework
 * layout id into a small local constant. getDataBinder switches on that constant, checks the root
 * view's tag against the expected "layout/<name>_0" string and builds the matching binding.
 * getLayoutId works the other way, from a tag string back to a layout id through
 * InnerLayoutIdLookup. Bindings from the base adapters module are reached through
 * collectDependencies.
 */
package com.qihoo.common;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.CategoryPickerBinding;
import app.ui.binding.ConfirmDialogBinding;
import app.ui.binding.LoginDialogBinding;
import app.ui.binding.PromoDialogBinding;
import app.ui.binding.TipDialogBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get yields 0 for a missing key, and getDataBinder
   * treats 0 as "not one of these layouts".
   */
  private static final int LAYOUT_DIALOGNEWUSERDIALOG = 1;

  private static final int LAYOUT_DIALOGREFUNDSUCCESS = 2;

  private static final int LAYOUT_DIALOGRENAMING = 3;

  private static final int LAYOUT_DIALOGWALLPAPERBEANADJUST = 4;

  private static final int LAYOUT_DIALOGWALLPAPERBEANNOTICE = 5;

  /**
   * Keys are R.layout ids and values are the LAYOUT_ constants above; the table is sized for the
   * five entries filled in below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_new_user_dialog, LAYOUT_DIALOGNEWUSERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_refund_success, LAYOUT_DIALOGREFUNDSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_renaming, LAYOUT_DIALOGRENAMING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_wallpaper_bean_adjust, LAYOUT_DIALOGWALLPAPERBEANADJUST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_wallpaper_bean_notice, LAYOUT_DIALOGWALLPAPERBEANNOTICE);
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is the only dependency listed, so layouts not handled here can be
    // resolved through it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // Unknown layout ids come back as 0 here and fall through to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the layout variant the view was inflated from; without it no binding class
      // can be chosen, so a known layout with no tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGNEWUSERDIALOG: {
          // Each layout has only the _0 variant, so any other tag throws rather than producing a
          // binding built on the wrong view tree.
          if("layout/dialog_new_user_dialog_0".equals(tag)) {
            return new CategoryPickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_new_user_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREFUNDSUCCESS: {
          if("layout/dialog_refund_success_0".equals(tag)) {
            return new ConfirmDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_refund_success is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRENAMING: {
          if("layout/dialog_renaming_0".equals(tag)) {
            return new TipDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_renaming is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWALLPAPERBEANADJUST: {
          if("layout/dialog_wallpaper_bean_adjust_0".equals(tag)) {
            return new PromoDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_wallpaper_bean_adjust is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWALLPAPERBEANNOTICE: {
          if("layout/dialog_wallpaper_bean_notice_0".equals(tag)) {
            return new LoginDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_wallpaper_bean_notice is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array of roots yields null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; a known layout whose first root has no tag throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unrecognised tags both map to 0, the same not-found value the SparseIntArray lookup
    // uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, from tag string to R.layout id, with one entry per
   * layout, so the two tables must list the same five layouts.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/dialog_new_user_dialog_0", R.layout.dialog_new_user_dialog);
      sKeys.put("layout/dialog_refund_success_0", R.layout.dialog_refund_success);
      sKeys.put("layout/dialog_renaming_0", R.layout.dialog_renaming);
      sKeys.put("layout/dialog_wallpaper_bean_adjust_0", R.layout.dialog_wallpaper_bean_adjust);
      sKeys.put("layout/dialog_wallpaper_bean_notice_0", R.layout.dialog_wallpaper_bean_notice);
    }
  }
}
