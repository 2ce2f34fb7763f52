/*
 * Callback telling whether a requested permission was granted or refused.
 */
package jn.app.mp3allinonepro.permissions;

public interface PermissionCallback {
    void permissionGranted();
    void permissionRefused();
}
