/* Stand-in for the host platform (kd.bos): reflection helpers of the ORM layer. */
package kd.bos.orm.util;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectionUtils {

    private ReflectionUtils() {
    }

    /** Makes the field accessible when it (or its class) is not public, or it is final. */
    public static void makeAccessible(Field field) {
        if (!isPublic(field) || Modifier.isFinal(field.getModifiers())) {
            field.setAccessible(true);
        }
    }

    /** Makes the method accessible when it (or its class) is not public. */
    public static void makeAccessible(Method method) {
        if (!isPublic(method)) {
            method.setAccessible(true);
        }
    }

    private static boolean isPublic(Member member) {
        return Modifier.isPublic(member.getModifiers())
                && Modifier.isPublic(member.getDeclaringClass().getModifiers());
    }
}
