/*
 * Defines the app's C2D_MESSAGE permission name as a constant.
 */
package com.ls.fumble;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ls.fumble.permission.C2D_MESSAGE";
    }
}
