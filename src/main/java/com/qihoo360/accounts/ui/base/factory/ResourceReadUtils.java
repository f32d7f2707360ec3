/*
 * Resolves UI resources through configurable overrides. A packaged resource's full name is looked
 * up in StyleResourceManager for images, colours and backgrounds, or in StringResourceManager for
 * text, and a non-empty override value replaces the packaged resource. Drawable values name
 * drawables in the app package and are resolved with getIdentifier; colour values are strings
 * parsed by Color.parseColor. The view helpers feed resource names read from layout attributes
 * into the setters, which branch on the item type: color, tint_drawable, selector or drawable.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.accounts.config.FilterableStateListDrawable;
import com.qihoo360.accounts.config.StringResourceManager;
import com.qihoo360.accounts.config.StyleResourceManager;
import com.qihoo360.accounts.config.model.ResourceItem;

public class ResourceReadUtils {
	/**
	 * A string override equal to this marker asks for empty text; an empty or missing override
	 * instead keeps the packaged string.
	 */
	public static final String EMPTY_STRING = "%EMPTY%";

	/**
	 * The override is keyed by readName of the id's full resource name. If that name is empty the
	 * TextView is left untouched. An empty override falls back to the packaged string id.
	 */
	public static void setText(TextView tv, int id) {
		String name = StyleResourceManager.readName(tv.getContext()
				.getResources().getResourceName(id));
		if (!TextUtils.isEmpty(name)) {
			String text = StringResourceManager.getInstance()
					.getString(name);
			if (TextUtils.isEmpty(text)) {
				tv.setText(id);
			} else {
				if (EMPTY_STRING.equals(text)) {
					tv.setText("");
				} else {
					tv.setText(text);
				}
			}
		}
	}

	/**
	 * Returns the id of the drawable named by the override value, or id itself when the value is
	 * empty; getIdentifier returns 0 when no drawable has that name.
	 */
	public static int getImageResId(Context c, int id) {
		String name = StyleResourceManager.readName(c.getResources()
				.getResourceName(id));
		ResourceItem item = StyleResourceManager.getImpl().getResourceItem(
				name);
		String v = item.getValue();
		// value用来保存真实的图片id的名称
		if (!TextUtils.isEmpty(v)) {
			return c.getResources().getIdentifier(v, "drawable",
					c.getPackageName());
		}
		return id;
	}

	/**
	 * Prefers the override drawable. The item overload returns null for an empty value or a failed
	 * load, and then the packaged drawable for id is used.
	 */
	public static Drawable getDrawable(Context c, int id) {
		String name = StyleResourceManager.readName(c.getResources()
				.getResourceName(id));
		Drawable d = getDrawable(c, StyleResourceManager.getImpl()
				.getResourceItem(name));
		if (d != null) {
			return d;
		} else {
			return c.getResources().getDrawable(id);
		}
	}

	/**
	 * Loads the packaged drawable whose name is the item's id, the resource the override is keyed
	 * on.
	 */
	private static Drawable getDefaultDrawable(Context c, ResourceItem item) {
		int id = c.getResources().getIdentifier(item.getId(), "drawable",
				c.getPackageName());
		return c.getResources().getDrawable(id);
	}

	public static String getString(Context c, int id) {
		String name = StyleResourceManager.readName(c.getResources()
				.getResourceName(id));
		// Starting from the marker means that if the lookup below throws, the method returns an
		// empty string rather than the packaged one.
		String value = "%EMPTY%";
		try {
			StyleResourceManager.getImpl();
			value = StringResourceManager.getInstance()
					.getString(name);
		} catch (Exception e) {

		}
		// An empty override means no override, so the packaged string for id is returned.
		if(TextUtils.isEmpty(value)){
			return c.getString(id);
		} else if ("%EMPTY%".equals(value)) {
			return "";
		} else {
			return value;
		}
	}
	/**
	 * Item type tag, also used as the resource type when getColor looks a colour up by name.
	 */
	public static final String TYPE_COLOR = "color";
	/**
	 * getResourceName yields the full name (package:type/entry), the key items are stored under.
	 */
	public static void setBackground(Context c, View v, int id) {
		String name = c.getResources().getResourceName(id);
		setBackground(c, v, name);
	}

	/**
	 * Returns without change when no item exists for name. Types match case-insensitively, and an
	 * unrecognised type leaves the background unchanged. color sets a plain colour. tint_drawable
	 * and selector build drawables from the item. drawable is applied only when the value names a
	 * different drawable than the id, and only if it loads.
	 */
	public static void setBackground(Context c, View v, String name) {
		ResourceItem item = StyleResourceManager.getImpl().getResourceItem(
				name);
		if (item == null) {
			return;
		}

		if (TYPE_COLOR.equalsIgnoreCase(item.getType())) {
			int color = getColor(c, item);
			v.setBackgroundColor(color);
		} else if ("tint_drawable".equalsIgnoreCase(item.getType())) {
			// View.setBackground exists from API 16 (JELLY_BEAN); older releases need
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackground(getTintDrawable(c, item));
			} else {
				v.setBackgroundDrawable(getTintDrawable(c, item));
			}
		} else if ("selector".equalsIgnoreCase(item.getType())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackground(getPureColorSelector(c, item));
			} else {
				v.setBackgroundDrawable(getPureColorSelector(c, item));
			}
		} else if ("drawable".equalsIgnoreCase(item.getType())
				&& !item.getValue().equalsIgnoreCase(item.getId())) {
			Drawable drawable = getDrawable(c, item);
			if (drawable != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					v.setBackground(drawable);
				} else {
					v.setBackgroundDrawable(drawable);
				}
			}
		}
	}

	public static void setHintTextColor(Context c, EditText et, String name) {
		ResourceItem item = StyleResourceManager.getImpl().getResourceItem(
				name);
		// Skips an empty name or a missing item. A non-empty value must be accepted by
		// Color.parseColor (e.g. #RRGGBB), which otherwise throws IllegalArgumentException.
		if (item != null && !TextUtils.isEmpty(name)) {
			int color = getColor(c, item);
			et.setHintTextColor(color);
		}
	}

	public static void setTextColor(Context c, TextView tv, String name) {
		ResourceItem item = StyleResourceManager.getImpl().getResourceItem(
				name);
		// Same rules as setHintTextColor, applied to the text colour.
		if (item != null && !TextUtils.isEmpty(name)) {
			int color = getColor(c, item);
			tv.setTextColor(color);
		}
	}

	public static void setCheckBox(Context c, CheckBox cb, String name) {
		ResourceItem item = StyleResourceManager.getImpl().getResourceItem(
				name);
		if (item != null) {
			// Comparison is case-sensitive here, unlike in setBackground. A getDrawable that
			// returns null leaves the check box with the drawable it was inflated with.
			if (item.getType().equals("drawable")) {
				Drawable drawableLeft = getDrawable(c, item);
				if (drawableLeft != null) {
					// setCompoundDrawables draws nothing without bounds; using the intrinsic size
					// keeps the image at its natural dimensions.
					drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(),
							drawableLeft.getIntrinsicHeight());
					cb.setCompoundDrawables(drawableLeft, null, null, null);
				}
			} else {
				// getTintDrawable sets bounds itself when the item has a value.
				Drawable tint = getTintDrawable(c, item);
				cb.setCompoundDrawables(tint, null, null, null);
			}
		}
	}

	public static void setProgressBar(Context c, ProgressBar pb, String name) {
		ResourceItem item = StyleResourceManager.getImpl().getResourceItem(
				name);
		// Both an empty name and a missing item leave the progress bar unchanged.
		if (TextUtils.isEmpty(name) || item == null) {
			return;
		}
		Drawable tint = getTintDrawable(c, item);
		// A null drawable keeps the current indeterminate drawable.
		if (tint != null) {
			pb.setIndeterminateDrawable(tint);
		}
	}

	/**
	 * Uses the same type dispatch as setBackground. setDivider takes a Drawable rather than a
	 * colour int, so color goes through getTintDrawable: the packaged drawable named by the item
	 * id, tinted with the colour.
	 */
	public static void setListDivider(Context c, ListView lv, String name) {
		ResourceItem item = StyleResourceManager.getImpl().getResourceItem(
				name);
		if (item == null) {
			return;
		}
		if (TYPE_COLOR.equalsIgnoreCase(item.getType())) {
			Drawable drawable = getTintDrawable(c, item);
			lv.setDivider(drawable);
		} else if ("tint_drawable".equalsIgnoreCase(item.getType())) {
			Drawable drawable = getTintDrawable(c, item);
			lv.setDivider(drawable);
		} else if ("selector".equalsIgnoreCase(item.getType())) {
			lv.setDivider(getPureColorSelector(c, item));
		} else if ("drawable".equalsIgnoreCase(item.getType())
				&& !item.getValue().equalsIgnoreCase(item.getId())) {
			Drawable drawable = getDrawable(c, item);
			if (drawable != null) {
				lv.setDivider(drawable);
			}
		}
	}

	/**
	 * Uses the override colour string if there is one, otherwise the packaged colour for id. From
	 * API 23 (M) getColor takes a Theme, and null means no theme is applied.
	 */
	public static int getColor(Context c, int id) {
		ResourceItem item = StyleResourceManager.getImpl().getResourceItem(c, id);
		if (!TextUtils.isEmpty(item.getValue())) {
			return Color.parseColor(item.getValue());
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return c.getResources().getColor(id, null);
			} else {
				return c.getResources().getColor(id);
			}
		}
	}

	/**
	 * Same as the id overload, but the packaged colour is found by name: the item id looked up as
	 * a color resource in the app package.
	 */
	public static int getColor(Context c, ResourceItem item) {
		if (!TextUtils.isEmpty(item.getValue())) {
			return Color.parseColor(item.getValue());
		} else {
			int id = c.getResources().getIdentifier(item.getId(), TYPE_COLOR, c.getPackageName());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return c.getResources().getColor(id, null);
			} else {
				return c.getResources().getColor(id);
			}
		}
	}

	/**
	 * Always loads the packaged drawable named by the item id first. With an empty value that
	 * drawable is returned as loaded, before the bounds step below. Other types than color and
	 * drawable return it unfiltered but with bounds set.
	 */
	public static Drawable getTintDrawable(Context c, ResourceItem item) {
		String value = item.getValue();
		Drawable drawable = getDefaultDrawable(c, item);
		if (TextUtils.isEmpty(value)) {
			return drawable;
		}
		if (TYPE_COLOR.equalsIgnoreCase(item.getType())) {
			// For example #FF0000 parses to a non-zero int. A parsed 0, fully transparent
			// #00000000, applies no filter. SRC_IN keeps the drawable's alpha shape and fills it
			// with the colour.
			int color = Color.parseColor(value);
			if (color != 0) {
				drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
		} else if ("drawable".equalsIgnoreCase(item.getType())) {
			// The value names a replacement drawable; a null result from a failed load falls back
			// to the default just below.
			drawable = getDrawable(c, item);
		}
		if (drawable == null) {
			drawable = getDefaultDrawable(c, item);
		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;

	}

	/**
	 * Returns null for an empty value. Otherwise the value is resolved as a drawable name in the
	 * app package. An unknown name gives id 0, and the exception from loading it is caught, so
	 * null comes back.
	 */
	public static Drawable getDrawable(Context c, ResourceItem item) {
		String value = item.getValue();
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		int id = c.getResources().getIdentifier(value, "drawable",
				c.getPackageName());
		Drawable drawable = null;
		try {
			drawable = c.getResources().getDrawable(id);
		} catch (Exception e) {
			drawable = null;
		}
        return drawable;
	}

	/**
	 * The base drawable is the packaged one named by the item id; the item value supplies the
	 * colour.
	 */
	public static Drawable getPureColorSelector(Context c, ResourceItem item) {
		int id = c.getResources().getIdentifier(item.getId(), "drawable",
				c.getPackageName());
		return getPureColorSelector(c, id, item.getValue());
	}

	/**
	 * Builds a state list where the pressed state shows the base drawable tinted a darker shade
	 * and every other state shows it tinted with the colour itself. An empty colour returns the
	 * plain drawable.
	 */
	public static Drawable getPureColorSelector(Context c, int id,
			String colorStr) {
		if (TextUtils.isEmpty(colorStr)) {
			// 没有颜色改变着直接用背景图
            return c.getResources().getDrawable(id);
		}

        int[] state_pressed = new int[] { android.R.attr.state_pressed };

		FilterableStateListDrawable filterableStateListDrawable = new FilterableStateListDrawable();
		Drawable bitmapDrawable = c.getResources().getDrawable(id);
		// 背景颜色，按下时降低亮度
		int dc = Color.parseColor(colorStr);
		
		float[] hsv = new float[3];
		Color.colorToHSV(dc, hsv);
		// Darkens by lowering HSV value by 0.1. For example #3399FF has V=1.0, which becomes 0.9,
		// giving #2E8AE6.
		hsv[2] -= 0.1f;
		int pressDc = Color.HSVToColor(hsv);
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(
				pressDc, PorterDuff.Mode.SRC_ATOP);
        filterableStateListDrawable.addState(state_pressed, bitmapDrawable, porterDuffColorFilter);

		PorterDuffColorFilter porterDuffColorFilter2 = new PorterDuffColorFilter(
				dc, PorterDuff.Mode.SRC_ATOP);
		// A separate Drawable instance for the default state, so the two states do not share one
		// object.
		Drawable defaultDrawable =  bitmapDrawable.getConstantState().newDrawable();
		// WILD_CARD matches every state set, so it serves as the fallback entry after the pressed
		// one.
		filterableStateListDrawable.addState(StateSet.WILD_CARD, defaultDrawable, porterDuffColorFilter2);
		return filterableStateListDrawable;
	}
}
