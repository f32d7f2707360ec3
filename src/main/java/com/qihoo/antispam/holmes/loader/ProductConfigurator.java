package com.qihoo.antispam.holmes.loader;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.antispam.device.FileUtils;
import com.qihoo.antispam.holmes.config.HolmesState;

import java.io.File;

/**
 * Points Holmes at the native library delivered for the app's product, if one has been placed in
 * the app's files (files/holmes/lib/PRODUCT/libHolmes.so); load() loads it.
 */
public class ProductConfigurator {
    private static final ProductConfigurator instance = new ProductConfigurator();
    private File library;

    public static ProductConfigurator getInstance() {
        return instance;
    }

    public static void configure(Context context, String productId, HolmesState state) {
        // A null or empty productId falls back to the product the state already holds.
        String product = TextUtils.isEmpty(productId) ? state.productId : productId;
        instance.library = FileUtils.joinPath(context.getFilesDir(), "holmes", "lib", product, "libHolmes.so");
    }

    /** True when the product's library was there and loaded. */
    public boolean load() {
        // Before configure, or with no file present, nothing is loaded and the result is false.
        if (library == null || !library.isFile()) {
            return false;
        }
        // A file that cannot be loaded throws UnsatisfiedLinkError, which is not caught here.
        System.load(library.getAbsolutePath());
        return true;
    }
}
