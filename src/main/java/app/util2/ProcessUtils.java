/*
 * Finds a process name by pid, caching the current process's name in a static field.
 * findProcessName tries in turn Application.getProcessName on SDK 28+, ActivityThread reflection
 * on older releases, the /proc/<pid>/cmdline file, then the running-process list from
 * ActivityManager, going on only while the name is still empty.
 */
package app.util2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class ProcessUtils {
    public static final FilenameFilter PID_DIR_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            // Accepts only names made entirely of decimal digits.
            return filename.matches("\\d+");
        }
    };

    public static String processName;

    public static String getProcessNameByPid(long pid) {
        byte[] buf = FileUtils.readBytes(new File("/proc/" + pid + "/cmdline"));

        int i = 0;
        // Keeps the leading run of letters, digits, '.' and ':'; cmdline "a.b:c" followed by a NUL
        // yields "a.b:c", and if no byte stops the loop i equals the buffer length and all of it
        // is kept.
        for (i = 0; i < buf.length; i++) {
            if ((buf[i] >= 'a' && buf[i] <= 'z') ||
                    (buf[i] >= 'A' && buf[i] <= 'Z') ||
                    (buf[i] >= '0' && buf[i] <= '9') ||
                    buf[i] == '.' ||
                    buf[i] == ':'
                    ) {
            } else {
                buf[i] = '\0';
                break;
            }
        }

        try {
            return new String(buf).substring(0, i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is returned only when building the substring throws.
        return null;
    }

    public static String getCurrentProcessName() {
        // Looked up while the cache is null or empty, so an empty result is retried on the next
        // call.
        if (TextUtils.isEmpty(processName)) {
            processName =
                    findProcessName(ContextHolder.getContext(), android.os.Process.myPid());
        }

        return processName;
    }

    public static String findProcessName(Context context, int pid) {
        String processName = null;

        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        } else if (Build.VERSION.SDK_INT < 18) {
            try {
                // Below SDK 18 the name is read from the bound application data of the current
                // ActivityThread; any failure is swallowed, leaving null for the next fallback.
                processName = (String) ReflectUtil.getFieldValue(ReflectUtil.getFieldValue(ReflectUtil.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread", (Object[]) null), "mBoundApplication"), "processName");
            } catch (Throwable e) {
            }
        } else {
            processName = (String) ReflectUtil.invokeStaticMethod("android.app.ActivityThread", "currentProcessName", (Object[]) null);
        }

        if (TextUtils.isEmpty(processName)) {
            // The pid argument is used only by this and the ActivityManager fallback.
            processName = getProcessNameByPid(pid);
        }

        if (TextUtils.isEmpty(processName)) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        // The first running process whose pid matches supplies the name.
                        if ((process != null) && (process.pid == pid)) {
                            processName = process.processName;
                            break;
                        }
                    }
                }
            }
        }

        return processName;
    }
}
