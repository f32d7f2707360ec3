package d.o.f;

/**
 * Stand-in for the app's string decoder: the encoded strings stay hidden, so it hands back what it
 * is given.
 */
public class a_2 {

    public static String b(String s) {
        return s;
    }
}
