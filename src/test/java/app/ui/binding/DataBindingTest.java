/*
 * Inflates layouts through DataBindingUtil and checks three things: that the concrete binding
 * class is chosen for the layout, that its fields are the very view objects findViewById returns,
 * and that the root view's tag is the binding. The second test does the same for two wallpaper
 * module layouts, whose view ids come from the common module's R.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.wallpaper.binding.ModeDialogBinding;
import com.qihoo.huabao.wallpaper.databinding.DialogChooseBinding;

import com.qihoo.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Data binding: a bound layout's views land in its binding's fields through the module mapper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataBindingTest {

    @Test
    public void inflateFillsTheBindingWithTheLayoutsViews() {
        Context context = RuntimeEnvironment.getApplication();
        // The layout is inflated as the base binding type; the check below is that the mapper
        // returned the concrete TipDialogBinding for it.
        TipDialogBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_renaming, null, false);
        assertTrue(binding instanceof TipDialogBinding);
        // assertSame rather than assertEquals: each field must hold the exact view object from the
        // inflated tree.
        assertSame(binding.getRoot(), binding.root);
        assertSame(binding.getRoot().findViewById(R.id.btn_confirm), binding.btnConfirm);
        // The title text is read through findViewById, apart from the binding, and must equal
        // base_renaming_title.
        assertEquals(context.getString(R.string.base_renaming_title),
                ((TextView) binding.getRoot().findViewById(R.id.title)).getText().toString());
        assertSame(binding.title, binding.getRoot().findViewById(R.id.title));
        // the root's layout tag is replaced by the binding, so it is not bound twice
        assertSame(binding, binding.getRoot().getTag());
    }

    @Test
    public void theWallpaperModulesLayoutsBindThroughTheAppsMapper() {
        Context context = RuntimeEnvironment.getApplication();
        // The layouts come from the wallpaper module's R, while the view ids checked against them
        // come from the common module's R.
        DialogChooseBinding choose = DataBindingUtil.inflate(LayoutInflater.from(context),
                com.qihoo.huabao.wallpaper.R.layout.dialog_choose, null, false);
        // the common dialog reads the text as "context", the wallpaper one as "content"
        assertSame(choose.getRoot().findViewById(R.id.context), choose.content);
        ModeDialogBinding mode = DataBindingUtil.inflate(LayoutInflater.from(context),
                com.qihoo.huabao.wallpaper.R.layout.dialog_type, null, false);
        // The field name systemText differs from the id system_tv; the check is that the field
        // still holds that view.
        assertSame(mode.getRoot().findViewById(R.id.system_tv), mode.systemText);
    }
}
