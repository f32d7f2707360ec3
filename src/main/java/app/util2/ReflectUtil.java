/*
 * Looks up a field by name on an object's class chain, and calls a static method by name and
 * argument count. Every reflective failure becomes a null result, so a caller cannot tell a
 * missing member from a member whose value is null.
 */
package app.util2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reads fields and calls static methods by name; answers null where that fails. */
public class ReflectUtil {

    public static Object getFieldValue(Object target, String name) {
        if (target == null) {
            return null;
        }
        // getDeclaredField sees only fields declared on that exact class, so the loop climbs
        // through each superclass. The first match wins, which means a subclass field hides a
        // superclass field of the same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (Exception e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object invokeStaticMethod(String className, String methodName, Object... args) {
        try {
            for (Method method : Class.forName(className).getDeclaredMethods()) {
                int count = args == null ? 0 : args.length;
                // Matching uses only the name and the parameter count, not the types. With two
                // overloads of the same arity, whichever getDeclaredMethods lists first is
                // invoked, and that order is unspecified.
                if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
        } catch (Exception e) {
            // fall through
        }
        return null;
    }
}
