/*
 * Exposes the app's custom C2D_MESSAGE permission name as a constant string.
 */
package com.sylelin.tive;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.sylelin.tive.permission.C2D_MESSAGE";
    }
}
