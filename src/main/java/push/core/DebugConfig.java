/*
 * Holds one debug flag, fixed to true at compile time.
 */
package push.core;

public final class DebugConfig {
    public static final boolean enabled = true;
}
