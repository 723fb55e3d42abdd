// Stand-in for PermissionMadeEasy's helper (not served by any registry here). The app calls only
// requestPermissions() and never builds a helper (LoginActivity asks READ_PHONE_STATE itself), so
// this one holds no permissions and has nothing to ask for.
package com.somesh.permissionmadeeasy.helper;

public class PermissionHelper {
    public void requestPermissions() {
    }
}
