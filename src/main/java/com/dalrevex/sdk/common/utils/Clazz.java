package com.dalrevex.sdk.common.utils;

public class Clazz {

    /**
     * Whether the named class is on the class path. The class is not initialized.
     */
    public static boolean isDependency(String className) {
        try {
            Class.forName(className, false, Clazz.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
