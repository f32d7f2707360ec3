package com.qihoo.huabao.wallpaper;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.wallpaper.binding.BuyToastDialogBindingImpl;
import app.wallpaper.binding.CommonDialogBindingImpl;
import app.wallpaper.binding.FreeDialogBindingImpl;
import app.wallpaper.binding.ModeDialogBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the wallpaper module's bound layouts to their binding classes by layout id and root tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseArray<String> layoutTags = new SparseArray<String>(4);

  static {
    layoutTags.put(R.layout.dialog_join_member, "layout/dialog_join_member_0");
    layoutTags.put(R.layout.dialog_pay_bean, "layout/dialog_pay_bean_0");
    layoutTags.put(R.layout.dialog_type, "layout/dialog_type_0");
    layoutTags.put(R.layout.forever_use_dialog, "layout/forever_use_dialog_0");
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.qihoo.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    String expected = layoutTags.get(layoutId);
    if (expected == null) {
      return null;
    }
    final Object tag = view.getTag();
    if (!expected.equals(tag)) {
      throw new IllegalArgumentException("The tag for " + expected + " is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.dialog_join_member) {
      return new FreeDialogBindingImpl(component, view);
    } else if (layoutId == R.layout.dialog_pay_bean) {
      return new BuyToastDialogBindingImpl(component, view);
    } else if (layoutId == R.layout.dialog_type) {
      return new ModeDialogBindingImpl(component, view);
    }
    return new CommonDialogBindingImpl(component, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    for (int i = 0; i < layoutTags.size(); i++) {
      if (layoutTags.valueAt(i).equals(tag)) {
        return layoutTags.keyAt(i);
      }
    }
    return 0;
  }
}
