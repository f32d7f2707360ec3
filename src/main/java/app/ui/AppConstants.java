/*
 * Holds one shared int constant, VIEW_TYPE_SECONDARY, set to 3.
 */
package app.ui;

public class AppConstants {
    public static final int VIEW_TYPE_SECONDARY = 3;
}
