/*
 * Base activity that checks a set of runtime permissions and then calls onPermissionsGranted or
 * onPermissionsDenied. On API 23 and later, checkPermissions collects the permissions not yet
 * granted and shows an explanatory dialog. When the dialog closes, PermissionDialogListener
 * requests them with code 1, and the answer comes back through onRequestPermissionsResult. Below
 * API 23, or when all are already granted, the granted callback runs at once.
 */
package com.dalvolix.libandroid.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class PermissionActivity extends Activity
{
  /**
   * A set, so a permission added twice is checked and requested only once.
   */
  private final Set permissions = new HashSet();
  
  public PermissionActivity()
  {
  }
  
  protected final void addPermissions(String[] permissions)
  {
    for (int i = 0; i < 2; i++)
    {
      String permission = permissions[i];
      this.permissions.add(permission);
    }
  }
  
  @SuppressLint({"NewApi"})
  protected final void checkPermissions()
  {
    // Before API 23 permissions are granted at install time, so the check is skipped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      List permissionsNeeded = new ArrayList();
      Iterator iterator = this.permissions.iterator();
      while (iterator.hasNext())
      {
        String perm = (String)iterator.next();
        if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
          permissionsNeeded.add(perm);
        }
      }
      if (permissionsNeeded.size() > 0)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] permissionList = (String[])permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
        builder.setTitle("To grant specific permission");
        builder.setMessage("This app need some specific permissions.");
        // Any dismissal, not only OK, triggers the request.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setOnDismissListener(new PermissionDialogListener(this, permissionList));
        // show returns at once; the outcome is reported later from onRequestPermissionsResult.
        builder.show();
        return;
      }
    }
    onPermissionsGranted();
  }
  
  protected abstract void onPermissionsGranted();
  
  protected abstract void onPermissionsDenied();
  
  @Override
  @SuppressLint({"NewApi"})
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Any other request code calls neither callback.
    switch (requestCode)
    {
    // Request code 1 matches PermissionDialogListener. A single refused permission reports denial,
    // and so does an empty result array, which a cancelled request gives.
    case 1: 
      if (grantResults.length == 0)
      {
        onPermissionsDenied();
        return;
      }
      for (int i = 0; i < grantResults.length; i++) {
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
        {
          onPermissionsDenied();
          return;
        }
      }
      onPermissionsGranted();
    }
  }
}
