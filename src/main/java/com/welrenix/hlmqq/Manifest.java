/*
 * Defines the app's custom permission name string for the TT_PANGOLIN permission.
 */
package com.welrenix.hlmqq;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.welrenix.hlmqq.openadsdk.permission.TT_PANGOLIN";
    }
}
