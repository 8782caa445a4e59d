/*
 * Calls a method by name on an object through reflection, searching the object's own class first
 * and then each superclass up to, but not including, Object.
 */
package com.kakao.helper;

import java.lang.reflect.Method;

public final class MethodInvoker {

    /**
     * The args go unchanged to Method.invoke. If no class in the chain declares a method with this
     * name, the call returns without doing anything.
     */
    public static void invoke(Object methodOwner, String methodName, Object... args)
        throws Exception {

        if (methodOwner == null) {
            throw new RuntimeException("methodOwnerClass is null.");
        }

        Class<?> clazz = methodOwner.getClass();

        // Walk up the class hierarchy and invoke the first declared method with a matching name
        while (!clazz.equals(Object.class)) {

            Method[] methods = clazz.getDeclaredMethods();

            if (methods != null) {

                Method findMethod = findMethod(methodName, methods);

                if (findMethod != null) {
                    findMethod.invoke(methodOwner, args);
                    return;
                }
            }

            clazz = clazz.getSuperclass();
        }
    }

    /**
     * Matches on name only, so for overloaded methods the first one in getDeclaredMethods order
     * wins, and that order is not specified. A wrong argument count or type surfaces as an
     * exception from invoke.
     */
    private static Method findMethod(String methodName, Method[] methods) {
        for (Method nowMethod : methods) {
            if (nowMethod.getName().equals(methodName)) {
                // Lets private and protected methods be invoked as well.
                nowMethod.setAccessible(true);
                return nowMethod;
            }
        }
        return null;
    }
}
