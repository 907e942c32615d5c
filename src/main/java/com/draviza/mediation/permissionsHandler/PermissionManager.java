package com.draviza.mediation.permissionsHandler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Lazily created singleton that starts PermissionActivity only for permissions that are not yet
 * granted.
 */
public class PermissionManager
{
    /**
     * ==============================================
     * PRIVATE MEMBERS
     * ==============================================
     */
    
    private static PermissionManager instance;
    
    Activity activity = null;
    ArrayList<String> pendingPermissions = new ArrayList<>();
    
    private PermissionManager()
    {
    }
    
    /**
     * ==============================================
     * PUBLIC MEMBERS
     * ==============================================
     */
    public interface PermissionCallback
    {
        /**
         * Receives true only when every requested permission ended up granted.
         */
        void onResult(Boolean granted);
    }
    
    /**
     * ==============================================
     * PRIVATE METHODS
     * ==============================================
     */
    
    /**
     * This method is used to fetch the list of denied permissions
     *
     * @param context     Context reference
     * @param permissions List of requested permissions
     * @return List of denied permissions
     */
    private ArrayList<String> getDeniedPermissions(Activity context, ArrayList<String> permissions)
    {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        // Input order is kept, and so are duplicates.
        for(String s : permissions)
        {
            if(!isGranted(s, context))
                deniedPermissions.add(s);
        }
        return deniedPermissions;
    }
    
    
    /**
     * This method is used to get the list of permission
     *
     * @param permission Permission string
     * @return ArrayList of permissions
     */
    private ArrayList<String> toList(String... permission)
    {
        ArrayList<String> permissionList = new ArrayList<>();
        for(String s : permission)
            permissionList.add(s);
        return permissionList;
    }
    
    /**
     * This method is used to fetch the permision is granted or not
     *
     * @param permission   Permission info
     * @param activityToGrant   Activity to grant
     * @return Whether permission is granted or not
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isGranted(String permission, Activity activityToGrant)
    {
        // Below API 23 every permission counts as granted, so checkSelfPermission, which needs API
        // 23, is never reached there.
        return !needsRuntimePermissions() || activityToGrant.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * ==============================================
     * PUBLIC METHODS
     * ==============================================
     */
    /**
     * This method is used to fetch the instance of the class
     *
     * @return Instance of the class
     */
    public static PermissionManager getInstance()
    {
        if(instance == null)
        {
            // Created on the first call; every later call returns this same object.
            instance = new PermissionManager();
            return instance;
        }
        
        return instance;
    }
    
    /**
     * This method is used to check runtime permissions
     *
     * @return Need to  grant runtime permission or not
     */
    private boolean needsRuntimePermissions()
    {
        // Runtime permissions start at API 23; 22 and below grant at install time.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }
    
    /**
     * This method is used to request permission
     *
     * @param activity          Activity for requesting permission
     * @param permissionCallback Callback for fetch the permission
     * @param permission         Permission strings
     */
    public void requestPermissions(final Activity activity, final PermissionCallback permissionCallback, final String... permission)
    {
        ArrayList<String> permissionsList = getDeniedPermissions(activity, toList(permission));
        // When nothing is denied, no activity starts and the callback runs at once on the caller's
        // thread with true.
        if(permissionsList.size()>0)
        {
            // Set before startActivity so the activity can read it. A second request before the
            // first finishes replaces it, and the first caller is never answered.
            PermissionActivity.callback = permissionCallback;
            activity.startActivity(new Intent(activity, PermissionActivity.class).putExtra("permissions", permissionsList));
        }
        else
            permissionCallback.onResult(true);
        
    }
}
