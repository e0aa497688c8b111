/*
 * Stand-in (small replacement) of pub.devrel.easypermissions (EasyPermissions) for this app;
 * the library is not served by a registry. Written from the app's callers.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method to run again once every permission asked for with this request code has been
 * granted; EasyPermissions.onRequestPermissionsResult calls it. The method takes no arguments.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
	int value();
}
