/*
 * Reports the end of a runtime permission request: granted, or denied with the result code to send
 * back.
 */
package com.lanretix.android.ast.client.login.interfaces;

import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestJsResultCode;

public interface RuntimePermissionResult {
    void onGrantPermission();

    void onDenyPermissions(NativeAPIRequestJsResultCode resultCode);
}
