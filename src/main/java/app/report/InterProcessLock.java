/*
 * Serialises work on a named lock across threads and processes: first a one-permit Semaphore
 * shared per path within the process, then a FileLock on the lock file for other processes.
 * Callers get an instance from forName or forPath, call lock or tryLock, then unlock, and close to
 * release the file handle. When SdkConfig flag 4 is set, enabled is false and only the semaphore
 * is used.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import sdk.report.core.SdkConfig;

public final class InterProcessLock implements Closeable {

    /**
     * Fixed by the first getLockPath call, so later calls reuse that directory even if the appKey
     * changes.
     */
    public static String lockDir = "";
    /**
     * Keyed by path string, so instances whose paths are equal strings share one permit.
     */
    public static HashMap<String, Semaphore> semaphores = new HashMap<>();
    public Semaphore semaphore;
    public RandomAccessFile randomAccessFile = null;
    public FileChannel channel = null;
    public FileLock fileLock = null;
    public boolean enabled = true;
    public String path;

    public InterProcessLock(String path) {
        this.path = path;
        this.enabled = !SdkConfig.hasFlag(4);
        openChannel();
    }

    public static synchronized InterProcessLock forPath(String path) {
        InterProcessLock interProcessLock;
        synchronized (InterProcessLock.class) {
            interProcessLock = new InterProcessLock(path);
        }
        return interProcessLock;
    }

    /**
     * Produces <files dir>/<appKey>/dcsdk/<name>.lock, creating the directory on first use; an
     * empty appKey is replaced by "DEFAULT_APPKEY".
     */
    public static String getLockPath(Context context, String name) {
        String appKey = CommonUtil.getOrInitAppKey(context);
        if (TextUtils.isEmpty(appKey)) {
            appKey = "DEFAULT_APPKEY";
        }
        if (TextUtils.isEmpty(lockDir)) {
            StringBuilder dirBuilder = new StringBuilder();
            dirBuilder.append(context.getFilesDir().getPath());
            dirBuilder.append(File.separator);
            dirBuilder.append(appKey);
            dirBuilder.append(File.separator);
            dirBuilder.append("dcsdk");
            lockDir = dirBuilder.toString();
            FileUtil.ensureDirectory(lockDir);
        }
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(lockDir);
        pathBuilder.append(File.separator);
        pathBuilder.append(name);
        pathBuilder.append(".lock");
        return pathBuilder.toString();
    }

    public static InterProcessLock forName(Context context, String name) {
        return forPath(getLockPath(context, name));
    }

    public final boolean tryLock() throws Exception {
        try {
            // Acquiring the semaphore blocks; only the file lock below is attempted without
            // waiting.
            this.semaphore.acquire();
            if (!this.enabled) {
                return true;
            }
            CommonUtil.logDebug("FL", "tryLock");
            if (this.channel == null) {
                openChannel();
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            // False comes back when the channel could not be opened, when another process holds
            // the file lock, or when tryLock throws, for example an OverlappingFileLockException
            // if this process already holds it. In each case the permit stays taken until unlock
            // is called.
            if (this.channel == null) {
                return false;
            }
            this.fileLock = this.channel.tryLock();
            if (this.fileLock != null) {
                return true;
            }
        } catch (Throwable unused) {
        }
        return false;
    }

    @Override
    public final synchronized void close() {
        // Only the channel and file handle are released; the semaphore permit is left to unlock,
        // and a disabled instance has nothing open.
        if (this.enabled) {
            if (this.channel != null) {
                CommonUtil.logDebug("FL", "close");
                try {
                    this.channel.close();
                    this.channel = null;
                } catch (Throwable unused) {
                }
            }
            if (this.randomAccessFile != null) {
                try {
                    this.randomAccessFile.close();
                    this.randomAccessFile = null;
                } catch (Throwable unused) {
                }
            }
        }
    }

    public final void lock() throws Exception {
        try {
            // Blocks first on the in-process permit, then on channel.lock until any other process
            // releases the file.
            this.semaphore.acquire();
            if (!this.enabled) {
                return;
            }
            synchronized (this.semaphore) {
                CommonUtil.logDebug("FL", "lock");
                if (this.channel == null) {
                    openChannel();
                }
                this.fileLock = this.channel.lock();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public final void unlock() {
        synchronized (this.semaphore) {
            if (this.enabled) {
                if (this.fileLock != null) {
                    CommonUtil.logDebug("FL", "unlock");
                    try {
                        this.fileLock.release();
                        this.fileLock = null;
                    } catch (Throwable unused) {
                    }
                }
            }
            // The permit is returned only when none is available, so repeated unlock calls cannot
            // raise the count above one; a disabled instance still returns its permit here.
            if (this.semaphore.availablePermits() == 0) {
                this.semaphore.release();
            }
        }
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        close();
    }

    // One semaphore per lock path is shared by all instances in this process.
    public final void openChannel() {
        // The semaphore is chosen before the enabled check, so disabled instances still serialise
        // within the process.
        if (semaphores.containsKey(this.path)) {
            this.semaphore = semaphores.get(this.path);
        } else {
            this.semaphore = new Semaphore(1);
            semaphores.put(this.path, this.semaphore);
        }
        if (this.enabled) {
            try {
                File file = new File(this.path);
                // Parent directories and the file are created if missing; any failure is logged
                // and leaves channel null, which tryLock reports as false.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (Throwable e) {
                        CommonUtil.logException("FL", "", e);
                    }
                }
                this.randomAccessFile = new RandomAccessFile(this.path, "rw");
                this.channel = this.randomAccessFile.getChannel();
            } catch (Throwable e) {
                CommonUtil.logException("FL", "", e);
            }
        }
    }
}
