/*
 * Sets up the app-private directory tree used for binary files and opens the "holmes" preferences
 * file. The constructor resolves a path under the app's internal files directory and creates its
 * parent folders, so an instance exists only once that parent directory exists.
 */
package com.qihoo.antispam.holmes.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.antispam.device.FileUtils;
import com.qihoo.antispam.holmes.config.HolmesState;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class BinDirectory {

    private final HolmesState config;
    private final SharedPreferences prefs;
    private final Context context;
    private File binDir;
    private ExecutorService executor;

    public BinDirectory(HolmesState config,
                        ExecutorService executor) throws IOException {
        this.config = config;
        this.context = config.context;
        this.prefs = this.context.getSharedPreferences(
                "holmes", Context.MODE_PRIVATE);
        this.executor = executor;
        // The path is built from the app's private files directory, which needs no storage
        // permission.
        binDir = FileUtils.joinPath(context.getFilesDir(),
                "holmes", "bin", "");

        // Only the parent of binDir is created here; mkdirs builds every missing ancestor, and a
        // false result while the directory is still absent aborts construction with IOException.
        File dir = binDir.getParentFile();
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IOException("unable create dir:" + dir);
            }
        }
    }
}
