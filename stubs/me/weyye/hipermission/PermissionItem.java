// Stand-in for the HiPermission library: one permission with its display name and icon.
package me.weyye.hipermission;

public class PermissionItem {
    public final String permission;
    public final String permissionName;

    /**
     * The icon resource is ignored in this stub, unlike the library, which keeps it for display.
     */
    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
        this.permissionName = permissionName;
    }
}
