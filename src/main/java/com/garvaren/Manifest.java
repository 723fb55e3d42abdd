/*
 * Holds two permission name strings, one package-scoped and the platform SEND_SMS.
 */
package com.garvaren;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garvaren.permission.C2D_MESSAGE";

        public static final String SEND_SMS = "android.permission.SEND_SMS";
    }
}
