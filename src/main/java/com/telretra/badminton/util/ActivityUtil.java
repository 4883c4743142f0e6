/*
 * Three static helpers that move the user from a given Activity to another screen. One shows a
 * yes/no dialog and opens system settings on "yes". One launches LoginActivity, throttled by a
 * timestamp kept in BadmintonApp.preferences. One starts DefaultActivity.
 */
package com.telretra.badminton.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.ui.activity.DefaultActivity;
import com.telretra.badminton.ui.activity.LoginActivity;

public class ActivityUtil {

    public static void goToSetWifi(final Activity activity){
        DialogManager.showDialog(activity, -1, null, "是否去设置网络？", "是", "否",
                new DialogManager.DialogCallback() {
            @Override
            public void onOk(DialogInterface dialog) {
                // Levels above GINGERBREAD_MR1 open the general settings screen; older levels open
                // the wireless settings screen.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ){
                    activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                }else{
                    activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            }

            @Override
            public void onItemSelect(DialogInterface dialog, int itemPos) {

            }

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    public static final String LAST_RELOGIN_TIME = "lastReloginTime";
    public static void reLogin(Activity activity){
        long time = BadmintonApp.preferences.getLong(LAST_RELOGIN_TIME);
        // A launch needs more than 10000 ms between now and the stored time; for example stored
        // 1000 and now 8000 gives 7000, so nothing starts. Math.abs also lets a stored time over
        // 10 s in the future pass.
        if(Math.abs(time - System.currentTimeMillis()) > 10000){
            // The new time is saved and flushed before the launch, so a second call within 10 s is
            // skipped.
            BadmintonApp.preferences.putLong(LAST_RELOGIN_TIME,System.currentTimeMillis());
            BadmintonApp.preferences.flush();
            Intent i = new Intent(activity, LoginActivity.class);
            i.putExtra(LoginActivity.SOURCE, LoginActivity.SOURCE_RETURN);
            activity.startActivity(i);
        }
    }

    public static void goToDefaultActivity(Activity activity){
        Intent intent = new Intent(activity, DefaultActivity.class);
        activity.startActivity(intent);
    }
}
