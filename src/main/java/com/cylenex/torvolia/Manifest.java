/*
 * Exposes one app permission name as a string constant for use in code.
 */
package com.cylenex.torvolia;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE="com.cylenex.torvolia.permission.JPUSH_MESSAGE";
    }
}
