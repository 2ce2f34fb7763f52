/*
 * Listener told when a permission changes, is granted, or is removed.
 */
package jn.app.mp3allinonepro.permissions;

public interface PermissionListener {
    public void permissionsChanged(String value);
    public void permissionsGranted(String value);
    public void permissionsRemoved(String value);
}
