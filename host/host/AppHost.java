/*
 * Runs the app inside a Robolectric test as a phone would, taking typed commands from standard
 * input and printing plain-text reports to standard output. run starts the manifest's launcher
 * activity, then sends each line through split to command. After every command, settle idles the
 * main looper, and follow turns started intents into new activities, services or requests to other
 * apps, and finished activities into results. The activity stack, the pending outside request and
 * the away flag are shared state: leave sets them, then answer, permission or back consume them.
 * Views are looked up across every shown window, topmost first.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host: runs the app under Robolectric as a phone would and lets a person use it through
 * typed commands. Robolectric creates the application from the manifest; this class starts the
 * manifest's launcher activity, follows the activities and services the app starts, and reads
 * commands from standard input. It holds no app logic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * Printed at start, on help, and after any unknown verb; quoted TEXT becomes one word through
     * split, so a label with spaces must be quoted.
     */
    static final String HELP = "commands: dump | click ID|\"TEXT\" [N] (or a link's words in a text) | longclick ID|\"TEXT\" [N] | type ID TEXT"
            + " | page ID N | scroll ID DY | back (to the dialog on top, else the activity) | wait MS | png FILE | activity | stats | help | quit"
            + " | install PACKAGE (another app on the phone) | answer [KEY=VALUE ...] (that app's OK to the last request)"
            + " | permission allow|deny (the user's answer to the app's last permission request)";

    /**
     * Controllers of the open activities, bottom first; the last one is the top that keys, dumps
     * and results refer to, and follow removes an entry once its activity is finishing.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intent each open activity was started with, to hand its result back to the one below. */
    private final Map<Activity, Intent> startedWith = new HashMap<>();
    /**
     * Every report, prompt echo and stack trace goes here, so the whole session reads as one
     * transcript on standard output.
     */
    private final PrintStream out = System.out;
    /** Toasts shown before the last dump. */
    private int toastsDumped;
    /** The last request that went to another app, and the activity that made it. */
    private Intent outside;
    /**
     * The top activity at the moment leave ran; answer, permission and back deliver their result
     * to it even if more activities open later.
     */
    private Activity outsideCaller;
    /** Another app's screen is up: the app's top activity is paused until the user answers or presses back. */
    private boolean away;

    /**
     * One JUnit test is the whole session: it returns, and Main's JUnit run ends, when input
     * reaches end of file or a quit command arrives.
     */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On a phone the app's main process is named after its package (WorkManager runs work only there).
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getPackageName());
        // A phone always holds the battery's sticky broadcast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // A phone's external storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An installed app is signed, and a bound service of the app gets its real binder.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
        System.setProperty("robolectric.bindRealServices", "true");
        // The launcher query is limited to the app's own package, so another installed app's
        // launcher cannot be picked.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // When the manifest has several launcher activities, the first one the package manager
        // returns is used.
        ComponentName launcher = found.isEmpty() ? null
                : new ComponentName(app.getPackageName(), found.get(0).activityInfo.name);
        if (launcher == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        // NEW_TASK matches how a home screen launches an app; start pauses nothing here because
        // the stack is still empty.
        start(new Intent(launch).setComponent(launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Lets the first activity's posted work, and any activity or service it starts at once,
        // run before its name is reported.
        settle();
        out.println("started " + top().getClass().getName());
        out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without an echo, so a command file
            // can carry remarks.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                // Only quit makes command return false; every other verb, known or not, returns
                // true and keeps the loop going.
                if (!command(line)) {
                    break;
                }
            } catch (Throwable e) {
                out.println("error: " + e);
                e.printStackTrace(out);
            }
            // Runs even after an error, so work a half-done command posted is still carried out
            // before the next line is read.
            settle();
            out.flush();
        }
        // Takes down what is left from the top down, each activity through pause, stop and destroy
        // as when a task is closed.
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
    }

    private boolean command(String line) throws Exception {
        // Example: click "Sign in" 2 splits into click, Sign in and 2, so words.get(1) is the
        // quoted label without its quotes.
        List<String> words = split(line);
        String verb = words.get(0);
        switch (verb) {
            case "quit":
                return false;
            case "help":
                out.println(HELP);
                break;
            case "activity":
                for (ActivityController<? extends Activity> c : stack) {
                    out.println(c.get().getClass().getName());
                }
                break;
            case "stats":
                // The stats stand-in runs outside the sandbox, in the start command's class loader.
                for (Object upload : (List<?>) ClassLoader.getSystemClassLoader().loadClass("servers.StatsServer")
                        .getMethod("uploads").invoke(null)) {
                    out.println("stats " + upload);
                }
                break;
            case "dump":
                List<View> roots = roots();
                for (View root : roots) {
                    out.println("window " + root.getClass().getSimpleName() + " " + root.getContext().getClass().getName());
                    dump(root, 1);
                }
                // Only the latest toast text is printed, and only if a toast appeared since the
                // last dump; if three appeared in between, just the third shows.
                if (ShadowToast.shownToastCount() > toastsDumped) {
                    toastsDumped = ShadowToast.shownToastCount();
                    out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
                }
                break;
            case "click":
            case "longclick": {
                // Only a plain click can hit a link; longclick always goes to find and a view.
                TextView linked = verb.equals("click") ? linkIn(words.get(1)) : null;
                if (linked != null) {
                    // A tap on a link in a text: LinkMovementMethod hands it to the link's span.
                    link(linked, words.get(1)).onClick(linked);
                    out.println("clicked link \"" + words.get(1) + "\" in " + describe(linked));
                    break;
                }
                // The optional N is zero-based across all shown windows: with two OK buttons in a
                // dialog and one in the activity below, N=2 picks the activity's one.
                View view = find(words.get(1), words.size() > 2 ? Integer.parseInt(words.get(2)) : 0);
                // click climbs to a view that takes the tap, while longclick calls
                // performLongClick on the matched view itself; either way false is reported as no
                // click listener.
                boolean done = verb.equals("click") ? click(view) : view.performLongClick();
                out.println((done ? "clicked " : "no click listener on ") + describe(view));
                break;
            }
            case "type": {
                View view = find(words.get(1), 0);
                ((TextView) view).setText(words.size() > 2 ? words.get(2) : "");
                out.println("typed into " + describe(view));
                break;
            }
            case "page": {
                View view = find(words.get(1), 0);
                int item = Integer.parseInt(words.get(2));
                // Pages switch without animation so the new page is in place by the time settle
                // returns; any other view type is left unchanged, though the paged line still
                // prints.
                if (view instanceof ViewPager2) {
                    ((ViewPager2) view).setCurrentItem(item, false);
                } else if (view instanceof ViewPager) {
                    ((ViewPager) view).setCurrentItem(item, false);
                } else if (view instanceof RecyclerView) {
                    ((RecyclerView) view).scrollToPosition(item);
                }
                out.println("paged " + describe(view) + " to " + item);
                break;
            }
            case "scroll": {
                View view = find(words.get(1), 0);
                // A positive DY scrolls content up (the view's scrollY grows), as a finger
                // dragging upward would.
                view.scrollBy(0, Integer.parseInt(words.get(2)));
                out.println("scrolled " + describe(view) + " by " + words.get(2));
                break;
            }
            case "install": {
                android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
                info.packageName = words.get(1);
                // Only the package name is registered, which is enough for queries that check
                // whether a package is installed.
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
                out.println("installed " + info.packageName);
                break;
            }
            case "answer": {
                if (!away) {
                    out.println("no request is waiting");
                    break;
                }
                Intent data = new Intent();
                // Each word is split at its first '=': path=/a=b becomes key path with value /a=b.
                // A word with no '=' makes substring throw, which run reports as an error.
                for (String pair : words.subList(1, words.size())) {
                    data.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                if (WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(outside.getAction())) {
                    // The live-wallpaper screen's set button: that screen holds the permission, the app does not.
                    Application app = RuntimeEnvironment.getApplication();
                    // The permission is granted only around this one call and denied again
                    // straight after, so the app's own permission checks still see it denied.
                    shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
                    WallpaperManager.getInstance(app).setWallpaperComponent(
                            outside.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
                    shadowOf(app).denyPermissions("android.permission.SET_WALLPAPER_COMPONENT");
                }
                // Rewrites data for gallery, camera and crop requests before it is handed back, so
                // the app sees the file in the form that request type returns.
                picture(data);
                // RESULT_OK is always sent; the key-value pairs become string extras on the result
                // intent.
                shadowOf(outsideCaller).receiveResult(outside, Activity.RESULT_OK, data);
                out.println("answered " + outside);
                // Resumes the caller's activity, as returning from the other app's screen does on
                // a phone.
                comeBack();
                break;
            }
            case "permission": {
                // The phone's permission dialog: what the manifest does not declare is denied whatever the user says.
                if (outside == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(outside.getAction())) {
                    out.println("no permission request is waiting");
                    break;
                }
                Application app = RuntimeEnvironment.getApplication();
                List<String> declared = java.util.Arrays.asList(app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
                String[] names = outside.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                int[] results = new int[names.length];
                for (int i = 0; i < names.length; i++) {
                    // Both conditions must hold: allow for a permission the manifest omits still
                    // yields denied, and deny always yields denied.
                    boolean granted = "allow".equals(words.get(1)) && declared.contains(names[i]);
                    if (granted) {
                        shadowOf(app).grantPermissions(names[i]);
                    } else {
                        shadowOf(app).denyPermissions(names[i]);
                    }
                    results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    out.println((granted ? "granted " : "denied ") + names[i]);
                }
                // The result carries the names and a parallel int array of grant states, the same
                // extras the system's permission screen returns, so the app's permission callback
                // can read it.
                shadowOf(outsideCaller).receiveResult(outside, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
                // Clearing the request means a second permission command reports nothing waiting
                // instead of answering twice.
                outside = null;
                comeBack();
                break;
            }
            case "back": {
                // Read before the away branch so the dialog test below compares against the
                // windows as they stand now.
                View window = keyWindow();
                if (away) {
                    // Back on the other app's screen: the user returns without its answer, which the app gets as cancelled.
                    try {
                        // The cancel goes to the activity that made the request, even if it is no
                        // longer the top.
                        shadowOf(outsideCaller).receiveResult(outside, Activity.RESULT_CANCELED, null);
                    } catch (RuntimeException notForResult) {
                        // started without a request code: no result goes back
                    }
                    out.println("cancelled " + outside);
                    outside = null;
                    comeBack();
                } else if (window != top().getWindow().getDecorView()) {
                    // The topmost window is not the activity's (a dialog, a pop-up): it takes the back key, as on a phone.
                    out.println("back to " + owner(window));
                    // A full down and up pair is sent because dialogs usually act on the key's
                    // release; this branch breaks early so no back on line follows.
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                } else {
                    // Usually finishes the top activity; follow, run by the next settle, then
                    // closes it and resumes the one below.
                    top().onBackPressed();
                }
                out.println("back on " + top().getClass().getName());
                break;
            }
            case "wait": {
                long ms = Long.parseLong(words.get(1));
                // Advances in 100 ms steps, both real time and looper time: wait 250 runs steps at
                // 0, 100 and 200, so 300 ms pass; wait 0 runs no step.
                for (long t = 0; t < ms; t += 100) {
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    // Following after each step lets activities started by delayed work open in
                    // the middle of a long wait.
                    follow();
                }
                out.println("waited " + ms + " ms");
                break;
            }
            case "png": {
                // The last shown root is the topmost window, so a dialog is captured without the
                // activity behind it.
                View root = roots().get(roots().size() - 1);
                // Each side is at least 1 pixel because Bitmap.createBitmap rejects zero sizes, as
                // for a window not yet laid out.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                        Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream file = new FileOutputStream(words.get(1))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
                }
                out.println("saved " + words.get(1));
                break;
            }
            default:
                out.println("unknown command; " + HELP);
        }
        return true;
    }

    /** A click as a finger gives it: the view, or the nearest clickable parent, or the list row it is in. */
    private static boolean click(View view) {
        View v = view;
        // Climbing stops at a view with a listener, at a row whose parent is a list, or at the
        // root; list rows are never climbed past, so a tap on a row's text stays inside that row.
        while (v != null && !v.hasOnClickListeners() && !(v.getParent() instanceof RecyclerView)
                && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        // A row of an AdapterView without its own listener is clicked through the list, which
        // calls the list's item click listener with the row's position and id.
        if (v != null && !v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            return list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        return v != null && v.performClick();
    }

    /**
     * Runs a service or opens an activity for an intent that already names its class; the class
     * must be on the host's class path, or Class.forName throws.
     */
    private void start(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        if (Service.class.isAssignableFrom(cls)) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> service = (Class<? extends Service>) cls;
            // A service is created and sent one start command with flags 0 and start id 1; it is
            // not kept on the stack and never destroyed here.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
            out.println("started service " + cls.getName());
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activity = (Class<? extends Activity>) cls;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent);
        // When away, leave has already paused the top, so pausing it again is skipped; a new
        // activity also means the user is no longer on another app's screen.
        if (!stack.isEmpty() && !away) {
            stack.get(stack.size() - 1).pause();
        }
        away = false;
        stack.add(controller);
        // Keyed by the activity object before setup, so giveResult can hand back a result even if
        // setup starts or finishes something else.
        startedWith.put(controller.get(), intent);
        // setup takes the new activity through create, start and resume and shows its window.
        controller.setup();
        out.println("opened " + cls.getName());
    }

    /**
     * Assumes the stack is not empty; once the app has no activity left, commands that need the
     * top throw and are reported as errors.
     */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs what is due on the main thread and follows started and finished activities. */
    private void settle() throws Exception {
        // Five rounds let work posted by an activity that opened in an earlier round also run; the
        // short sleep gives background threads time to post results to the main looper.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            Thread.sleep(20);
        }
    }

    /**
     * Drains the queued activity starts, then the service starts, then closes finishing
     * activities; the order means an activity that starts another and finishes in one step opens
     * the new one first.
     */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Starts from the application and from every open activity are drained until none is left,
        // so a chain of starts opens in one call.
        while ((next = nextStarted(app)) != null) {
            // An implicit intent is resolved through the package manager; with no match it is
            // treated as a request to another app, so back can still cancel it.
            if (next.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info == null) {
                    leave(next);
                    out.println("nothing here handles " + next);
                    continue;
                }
                next.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
            // Any activity outside the app's package is another app's screen: it is recorded for
            // answer or back instead of being opened.
            if (!next.getComponent().getPackageName().equals(app.getPackageName())) {
                leave(next);
                out.println("outside app asked: " + next);
                continue;
            }
            start(next);
        }
        Intent service;
        // Only explicit service intents are started; implicit ones are drained and dropped without
        // a report.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent() != null) {
                try {
                    start(service);
                } catch (ClassNotFoundException e) {
                    out.println("service not in the build: " + service.getComponent().getClassName());
                }
            }
        }
        // Records whether anything was open so the empty-stack message prints only once, on the
        // call that closes the last activity.
        boolean open = !stack.isEmpty();
        // Walks from the top down so removing index i leaves the indexes still to be visited
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                out.println("closed " + c.get().getClass().getName());
                // The activity just below the finished one receives its result, as the one that
                // started it.
                if (i > 0) {
                    giveResult(stack.get(i - 1).get(), c.get());
                }
                // After removal, i equals the new size only if the removed entry was the top; only
                // then does the activity below come back to the foreground.
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
        if (open && stack.isEmpty()) {
            out.println("the app has no activity left");
        }
    }

    /** Another app's screen comes up over the app, which pauses its top activity as a phone does. */
    private void leave(Intent request) {
        outside = request;
        outsideCaller = top();
        if (!away) {
            stack.get(stack.size() - 1).pause();
            away = true;
        }
    }

    /** The user is back in the app from the other app's screen: its top activity resumes. */
    private void comeBack() {
        if (away) {
            away = false;
            stack.get(stack.size() - 1).resume();
        }
    }

    /**
     * What the gallery, the camera and the crop screen do on OK: the gallery hands back the picked file (data=FILE)
     * as the result's data, the camera's shutter writes that picture to EXTRA_OUTPUT, and the crop screen writes
     * the centre of the picture in the request's data at aspectX:aspectY, scaled to outputX x outputY, as JPEG
     * to EXTRA_OUTPUT.
     */
    private void picture(Intent data) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String file = data.getStringExtra("data");
        String action = outside.getAction();
        // For a pick, answer data=/sdcard/a.jpg becomes a file URI as the result's data, and the
        // data extra is removed.
        if (file != null && (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action))) {
            data.removeExtra("data");
            data.setData(Uri.fromFile(new File(file)));
        } else if (file != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            data.removeExtra("data");
            try (OutputStream to = resolver.openOutputStream(outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Files.copy(new File(file).toPath(), to);
            }
        } else if ("com.android.camera.action.CROP".equals(action)) {
            Bitmap in;
            try (InputStream from = resolver.openInputStream(outside.getData())) {
                in = BitmapFactory.decodeStream(from);
            }
            int w = in.getWidth();
            int h = in.getHeight();
            // With no aspect extras the aspect is the picture's own, so cropW works out to w and
            // cropH to h and the whole picture is kept.
            int aspectX = outside.getIntExtra("aspectX", w);
            int aspectY = outside.getIntExtra("aspectY", h);
            // Example: a 400x300 picture at 1:1 gives cropW = min(400, 300) = 300 and cropH =
            // min(300, 400) = 300, taken from x 50, y 0.
            int cropW = Math.min(w, h * aspectX / aspectY);
            int cropH = Math.min(h, w * aspectY / aspectX);
            // The crop is then scaled to outputX by outputY, or kept at crop size when those
            // extras are missing.
            Bitmap cropped = Bitmap.createScaledBitmap(Bitmap.createBitmap(in, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH),
                    outside.getIntExtra("outputX", cropW), outside.getIntExtra("outputY", cropH), true);
            try (OutputStream to = resolver.openOutputStream(outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, to);
            }
        }
    }

    /** Hands a finished activity's result to the one that started it for a result, as the system does. */
    private void giveResult(Activity caller, Activity finished) {
        try {
            // Passes whatever result code and intent the finished activity set, including the
            // default when it set none.
            shadowOf(caller).receiveResult(startedWith.remove(finished), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without a request code: no result goes back
        }
    }

    /**
     * Starts made through the application context are taken first, then those of each activity
     * from the top down, one intent per call.
     */
    private Intent nextStarted(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        for (int i = stack.size() - 1; next == null && i >= 0; i--) {
            next = shadowOf(stack.get(i).get()).getNextStartedActivity();
        }
        return next;
    }

    /** Every window on screen (activities, dialogs, pop-ups), bottom first. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        // The field is not public, so it is read by reflection and opened with setAccessible.
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> all = new ArrayList<>();
        for (View v : (List<View>) views.get(instance)) {
            // Hidden windows are left out, so finds, links and png only see what is on screen.
            if (v.isShown()) {
                all.add(v);
            }
        }
        return all;
    }

    /** The N-th shown view, topmost window first, with that id name or that text. */
    private static View find(String key, int index) throws Exception {
        List<View> roots = roots();
        List<View> hits = new ArrayList<>();
        // Hits pile up across windows from the top down, and the search stops as soon as the
        // wanted index exists, so a lower window is only read when the upper ones have too few
        // matches.
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), key, hits);
            if (!hits.isEmpty() && hits.size() > index) {
                return hits.get(index);
            }
        }
        throw new IllegalArgumentException("no shown view " + key + " [" + index + "]");
    }

    /** The shown text view, topmost window first, with a link (a ClickableSpan) on exactly these words. */
    private static TextView linkIn(String words) throws Exception {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView hit = linkIn(roots.get(i), words);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /**
     * Depth-first, first match wins, so a text earlier in the tree is chosen over a later one with
     * the same link words.
     */
    private static TextView linkIn(View view, String words) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && link((TextView) view, words) != null) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView hit = linkIn(((ViewGroup) view).getChildAt(i), words);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /**
     * The words must equal the span's text exactly; a span over Terms of use does not match Terms.
     */
    private static ClickableSpan link(TextView view, String words) {
        if (!(view.getText() instanceof Spanned)) {
            return null;
        }
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (words.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
                return span;
            }
        }
        return null;
    }

    /**
     * Adds matches in tree order, parent before children, which gives the numbering that find's
     * index counts through.
     */
    private static void collect(View view, String key, List<View> hits) {
        if (!view.isShown()) {
            return;
        }
        // Text is compared whole, so a label is only matched by its full text, not by part of it.
        if (key.equals(idName(view)) || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            hits.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), key, hits);
            }
        }
    }

    /**
     * Two spaces of indent per level; a view that is INVISIBLE or GONE is skipped with all its
     * children.
     */
    private void dump(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.println("  ".repeat(depth) + describe(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1);
            }
        }
    }

    /**
     * Example: a button with id ok, text OK and a listener reads Button #ok "OK" [clickable].
     */
    private static String describe(View view) {
        StringBuilder s = new StringBuilder(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            s.append(" #").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            s.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.hasOnClickListeners()) {
            s.append(" [clickable]");
        }
        return s.toString();
    }

    /**
     * Returns the id's entry name without its package or type, so dump output and find keys use
     * the same form.
     */
    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The window keys go to: the top activity's topmost focusable one (a dialog over its own, a pop-up over a dialog). */
    private View keyWindow() throws Exception {
        View window = top().getWindow().getDecorView();
        // The window type serves as the layer: a later root replaces the choice only when its type
        // is at least as high.
        int layer = top().getWindow().getAttributes().type;
        for (View root : roots()) {
            Context c = root.getContext();
            // A dialog's context wraps the activity, so unwrapping finds which windows belong to
            // the top activity; windows of other contexts are passed over.
            while (c instanceof ContextWrapper && c != top()) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            // Roots come bottom first and the test uses >=, so of two windows at the same layer
            // the later, upper one wins; windows flagged not focusable are never chosen.
            if (c == top() && (params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 && params.type >= layer) {
                window = root;
                layer = params.type;
            }
        }
        return window;
    }

    /** Whose window it is: the dialog that its window calls back, else the window's view. */
    private static String owner(View window) {
        try {
            Field field = window.getClass().getDeclaredField("mWindow");
            field.setAccessible(true);
            return ((android.view.Window) field.get(window)).getCallback().getClass().getName();
        } catch (ReflectiveOperationException | RuntimeException notADialog) {
            return window.getClass().getName();
        }
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        // A quoted run may hold spaces and is added without its quotes; "" yields an empty word.
        // Example: type name "Ann Lee" gives type, name and Ann Lee.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }
}
