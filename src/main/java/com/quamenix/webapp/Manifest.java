/*
 * Holds the app's JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package com.quamenix.webapp;

public final class Manifest {
    public final static class permission {
        public final static String JPUSH_MESSAGE = "com.quamenix.webapp.permission.JPUSH_MESSAGE";
    }
}
