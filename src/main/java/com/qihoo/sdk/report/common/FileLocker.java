/*
 * Serializes work on a named lock in two layers: a one-permit Semaphore shared by every FileLocker
 * on the same path in this process, and a FileChannel lock on the file for other processes.
 * Callers get an instance through open or forPath, pair lock or tryLock with unlock, and call
 * close to drop the file handle. When performance level 4 is configured the file layer is switched
 * off and only the semaphore is used.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public final class FileLocker implements Closeable {
    /**
     * Set by the first call to lockFilePath; later calls reuse it whatever their context or app
     * key.
     */
    private static String lockDir = "";
    /**
     * Keyed by full path so separate instances for one path share one permit.
     */
    private static HashMap<String, Semaphore> semaphores = new HashMap<>();
    private Semaphore semaphore;
    private RandomAccessFile file = null;
    private FileChannel channel = null;
    private FileLock lock = null;
    private boolean enabled = true;
    private String path;

    private FileLocker(String path) {
        this.path = path;
        this.enabled = !QHConfig.isPerformanceLevel(4);
        openFile();
    }

    public static String lockFilePath(Context context, String name) {
        StringBuilder sb;
        String appKey = CommonUtil.getAppKey(context);
        if (TextUtils.isEmpty(appKey)) {
            appKey = "DEFAULT_APPKEY";
        }
        if (TextUtils.isEmpty(lockDir)) {
            // For example the directory becomes <filesDir>/<appKey>/dcsdk, and a name x then
            // yields <filesDir>/<appKey>/dcsdk/x.lock.
            lockDir = context.getFilesDir().getPath() + File.separator + appKey + File.separator + "dcsdk";
            FileUtil.ensureDir(lockDir);
        }
        sb = new StringBuilder();
        sb.append(lockDir);
        sb.append(File.separator);
        sb.append(name);
        sb.append(".lock");
        return sb.toString();
    }

    public static FileLocker open(Context context, String name) {
        return forPath(lockFilePath(context, name));
    }

    /**
     * Also called from lock and tryLock when the channel is null, such as after close; the
     * semaphore lookup then finds the permit already registered for this path.
     */
    private void openFile() {
        if (semaphores.containsKey(this.path)) {
            this.semaphore = semaphores.get(this.path);
        } else {
            this.semaphore = new Semaphore(1);
            semaphores.put(this.path, this.semaphore);
        }
        if (this.enabled) {
            try {
                File file = new File(this.path);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (Throwable e) {
                        CommonUtil.logError("FL", "", e);
                    }
                }
                // Opened read-write because FileChannel.lock takes an exclusive lock, which needs
                // a writable channel.
                this.file = new RandomAccessFile(this.path, "rw");
                this.channel = this.file.getChannel();
            } catch (Throwable e) {
                CommonUtil.logError("FL", "", e);
            }
        }
    }

    public final void unlock() {
        synchronized (this.semaphore) {
            if (this.enabled) {
                if (this.lock != null) {
                    CommonUtil.logDebug("FL", "unlock");
                    try {
                        this.lock.release();
                        this.lock = null;
                    } catch (Throwable unused) {
                    }
                }
            }
            // The permit goes back only when none is free, so an extra unlock cannot raise the
            // count above one.
            if (this.semaphore.availablePermits() == 0) {
                this.semaphore.release();
            }
        }
    }

    @Override
    public final synchronized void close() {
        if (!this.enabled) {
            return;
        }
        if (this.channel != null) {
            CommonUtil.logDebug("FL", "close");
            try {
                // Closing the channel also frees any file lock still held through it.
                this.channel.close();
                this.channel = null;
            } catch (Throwable unused) {
            }
        }
        if (this.file != null) {
            try {
                this.file.close();
                this.file = null;
            } catch (Throwable unused) {
            }
        }
    }

    @Override // java.lang.Object
    public final void finalize() throws Throwable {
        super.finalize();
        close();
    }

    public final void lock() throws Exception {
        try {
            // Blocks until no other instance in this process holds the path, then blocks again in
            // channel.lock until other processes let go.
            this.semaphore.acquire();
            if (this.enabled) {
                synchronized (this.semaphore) {
                    CommonUtil.logDebug("FL", "lock");
                    if (this.channel == null) {
                        openFile();
                    }
                    this.lock = this.channel.lock();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public static synchronized FileLocker forPath(String path) {
        return new FileLocker(path);
    }

    public final boolean tryLock() throws Exception {
        try {
            // The permit wait still blocks; only the file lock is tried without waiting, giving
            // false when another process holds it.
            this.semaphore.acquire();
            if (this.enabled) {
                CommonUtil.logDebug("FL", "tryLock");
                if (this.channel == null) {
                    openFile();
                }
                try {
                    if (this.channel != null) {
                        this.lock = this.channel.tryLock();
                        if (this.lock != null) {
                            return true;
                        }
                    }
                } catch (Throwable unused) {
                }
                return false;
            }
            // With the file layer off, holding the permit counts as success.
            return true;
        } catch (Exception e) {
            throw e;
        }
    }
}
