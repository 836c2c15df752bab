/*
 * Requests the listed permissions when PermissionActivity's explanation dialog is dismissed, using
 * request code 1, which its onRequestPermissionsResult handles.
 */
package com.dalvolix.libandroid.permission;

import android.content.DialogInterface;

final class PermissionDialogListener
  implements DialogInterface.OnDismissListener
{
  private PermissionActivity activity;
  private String[] permissionList;
  
  PermissionDialogListener(PermissionActivity activity, String[] list)
  {
    this.activity = activity;
    permissionList = list;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    activity.requestPermissions(permissionList, 1);
  }
}
