/*
 * Lets a page plug-in receive the results of the permissions it requested.
 */
package b.l.v.a;

/** A plug-in that asked for permissions; true when it took the result. */
public interface PermissionResultHandler extends PluginListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
