package com.qihoo.common.data.repository;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.util2.ContextHolder;
import app.util2.PrefsUtils;

/** Test helper: the backend stand-in, the app's contexts, a signed-in user, and waiting for callbacks. */
public final class Backend {
    private Backend() {
    }

    public static void start() {
        servers.StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
    }

    /** Signs a new account in through UserRepository.login, as the accounts SDK's Q/T let it. */
    public static void signIn() {
        PrefsUtils.putPref("sp_key_user_q", "Q-" + UUID.randomUUID());
        PrefsUtils.putPref("sp_key_user_t", "T");
        login();
    }

    /** Signs the account of the stored Q/T in again (forced, ending its other session); returns the new token. */
    public static String login() {
        // Stays null until the callback runs, so await can tell "no answer yet" from a false
        // answer.
        AtomicReference<Boolean> done = new AtomicReference<>();
        UserRepository.INSTANCE.login(1, (ok, code, msg) -> done.set(ok));
        // await returns null on timeout, so unboxing it here fails with a NullPointerException
        // rather than "login failed".
        if (!await(done)) {
            throw new AssertionError("login failed");
        }
        return (String) PrefsUtils.getPref("sp_key_user_token", "");
    }

    /** Runs the main looper (where Retrofit hands results) until the value arrives. */
    public static <T> T await(AtomicReference<T> value) {
        // Waits at most 10 seconds. After that it returns whatever is set, which may be null.
        long end = System.currentTimeMillis() + 10_000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass, so that work the callback itself posted has run before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return value.get();
    }
}
