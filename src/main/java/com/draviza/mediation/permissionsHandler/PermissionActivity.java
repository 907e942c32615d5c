/*
 * Receives a list of permission names in the "permissions" intent extra and asks the system for
 * all of them in one request. It then reports a single yes/no answer through the static callback
 * that PermissionManager sets before starting it. The answer arrives asynchronously in
 * onRequestPermissionsResult, which must see the same request code used in onCreate. A failure
 * while reading the extra or handling the result reports false. When the activity quits for lack
 * of the extra, it leaves the callback untouched.
 */
package com.draviza.mediation.permissionsHandler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionActivity extends Activity
{
    /**
     * Replaced by the list read from the intent in onCreate. The result handler reads the
     * permissions from its own parameters instead.
     */
    private ArrayList<String> permissions = new ArrayList<String>();
    /**
     * Static so PermissionManager can set it before starting this activity. Only one caller's
     * callback is held at a time, and it is dropped once answered.
     */
    static PermissionManager.PermissionCallback callback;
    
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra, the activity closes at once. The callback is neither called nor
        // cleared, so a callback set earlier stays in place.
        if(intent != null && intent.hasExtra("permissions"))
        {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            try
            {
                // A missing or wrongly typed extra makes this line or the next throw. The catch
                // below then answers false.
                permissions = (ArrayList<String>)intent.getSerializableExtra("permissions");
                // The request code must match the one checked in onRequestPermissionsResult. The
                // activity stays open until that result arrives.
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 6937);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                if(callback != null)
                    callback.onResult(false);
                callback = null;
                finish();
            }
        }
        else
            finish();
    }
    
    /**
     * ==============================================
     * OVERRIDE METHODS
     * ==============================================
     */
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Results carrying any other request code are ignored, and the activity stays open.
        if(requestCode == 6937)
        {
            try
            {
                if(callback != null && grantResults != null)
                {
                    // An empty grantResults array means the request was interrupted, so nothing
                    // counts as granted.
                    boolean allGranted = grantResults.length > 0;
                    // A single denied entry is enough to answer false. For example, {GRANTED,
                    // DENIED} leaves allGranted false.
                    for(int i = 0; i < grantResults.length; i++)
                    {
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        {
                            allGranted = false;
                        }
                    }
                    if(allGranted)
                        callback.onResult(true);
                    else
                        callback.onResult(false);
                }
                else if(callback != null)
                    callback.onResult(false);
                // Clearing before finishing keeps a later request from answering this caller's
                // callback.
                callback = null;
                finish();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // If the callback itself threw, it is still set here. It then receives a second
                // call, with false, before being cleared.
                if(callback != null)
                    callback.onResult(false);
                callback = null;
                finish();
            }
        }
    }
}
