/*
 * Holds the app's custom permission name as a constant string.
 */
package com.neusoft.glmc.app.patient;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.neusoft.glmc.app.patient.permission.JPUSH_MESSAGE";
    }
}
