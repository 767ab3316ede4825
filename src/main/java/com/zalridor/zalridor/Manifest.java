package com.zalridor.zalridor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * This string has to match the permission declared in the manifest for push messages.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zalridor.zalridor.permission.JPUSH_MESSAGE";
    }
}
