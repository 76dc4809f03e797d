package com.renrafen.lib.protocol.impl;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the one implementation of a protocol class: the class of the same name plus "Impl" in the
 * same package, made once through its no-argument constructor (private allowed). Null when there
 * is none.
 */
public class ImplUtil {

    private static final Map<Class<?>, Object> sInstances = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> protocol) {
        Object instance = sInstances.get(protocol);
        if (instance == null) {
            synchronized (sInstances) {
                instance = sInstances.get(protocol);
                if (instance == null) {
                    try {
                        Constructor<?> constructor = Class.forName(protocol.getName() + "Impl").getDeclaredConstructor();
                        constructor.setAccessible(true);
                        instance = constructor.newInstance();
                    } catch (ClassNotFoundException e) {
                        return null;
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    sInstances.put(protocol, instance);
                }
            }
        }
        return (T) instance;
    }
}
