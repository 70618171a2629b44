package net.jalrobex.ae.features.gkits.editor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * Reflection helpers for {@link Book}: reads server fields and finds server methods, private ones too.
 */
public final class Reflection {

    private Reflection() {
    }

    /** The value of the target's field of that name, declared in its class or a superclass. */
    public static Object getValue(Object target, String fieldName) throws IllegalAccessException {
        return FieldUtils.readField(target, fieldName, true);
    }

    /** The method of the target's class (or of the class given) that takes these parameter types, made accessible. */
    public static Method getMethod(Object target, String name, Class<?>... params) {
        Class<?> type = target instanceof Class<?> clazz ? clazz : target.getClass();
        Method method = MethodUtils.getMatchingMethod(type, name, params);
        if (method != null) method.setAccessible(true);
        return method;
    }

    /** The field, made accessible. */
    public static Field getField(Field field) {
        field.setAccessible(true);
        return field;
    }
}
