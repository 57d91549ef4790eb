/*
 * Constant holder for the custom permission name strings. Each value is the application package,
 * then ".permission.", then the permission name.
 */
package com.rentarix.aihu;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.rentarix.aihu.permission.C2D_MESSAGE";
        public static final String INCOMING_CALL="com.rentarix.aihu.permission.INCOMING_CALL";
        public static final String JPUSH_MESSAGE="com.rentarix.aihu.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.rentarix.aihu.permission.MIPUSH_RECEIVE";
        public static final String RECEIVE_MSG="com.rentarix.aihu.permission.RECEIVE_MSG";
    }
}
