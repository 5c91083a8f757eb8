/*
 * Holds the app's custom permission name as a string constant.
 */
package com.zalneno.crazy;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.zalneno.crazy.permission.JPUSH_MESSAGE";
    }
}
