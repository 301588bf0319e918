// Stand-in for pub.devrel.easypermissions.AfterPermissionGranted (EasyPermissions library, not served
// by any registry here): marks a method EasyPermissions runs once every permission of a request is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    int value();
}
