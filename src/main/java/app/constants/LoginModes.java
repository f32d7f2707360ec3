/*
 * Four int constants for login modes: none is 0, phone 1, email 2 and mixed 4.
 */
package app.constants;

public class LoginModes {
    public static final int noneValue = 0;
    public static final int phoneValue = 1;
    public static final int emailValue = 2;
    public static final int mixedValue = 4;
}
