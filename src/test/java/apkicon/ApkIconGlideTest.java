/*
 * Checks that Glide loads a Bitmap for an ApkIconModel naming an installed package. A package is
 * installed in Robolectric's shadow package manager with an 8 by 8 red icon, the model is loaded
 * into a CustomTarget, and the main looper is pumped until the bitmap arrives.
 */
package apkicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives bitmaps real pixel data, so getPixel can read back the red the icon
 * was filled with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApkIconGlideTest {

    @Test
    public void glideLoadsAnInstalledPackagesIcon() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        // The shadow package manager only knows packages installed this way; the icon is set on
        // the package only after it exists.
        shadowOf(context.getPackageManager()).installPackage(info);
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        shadowOf(context.getPackageManager()).setApplicationIcon("com.example.game",
                new BitmapDrawable(context.getResources(), icon));

        ApkIconModel model = new ApkIconModel();
        model.packageName = "com.example.game";
        // A one-slot array lets the anonymous target pass the result out to the test method.
        final Bitmap[] loaded = new Bitmap[1];
        Glide.with(context).asBitmap().load(model).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                loaded[0] = resource;
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        // Glide's result comes in through the main looper, so each round idles that looper and
        // sleeps; 500 rounds of 10 ms allow about five seconds.
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(loaded[0]);
        // A width of 8 and a red centre pixel show that the icon itself came back at its own size.
        assertEquals(8, loaded[0].getWidth());
        assertEquals(Color.RED, loaded[0].getPixel(4, 4));
    }
}
