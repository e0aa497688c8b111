/*
 * Base Activity whose onCreate sets up shared state and a common look for its subclasses. It opens
 * the private "app_info" SharedPreferences, caches the MyApp instance in app and registers the
 * activity with AppExitManager. It also paints the decor view with the activity_background colour
 * and applies a fade transition.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.neusoft.glmc.app.patient.R;

@TargetApi(12)
public class HealthcarebaoActivity extends Activity
{

    protected MyApp app;
    private boolean isLoadData = true;
    private boolean getsData = true;

    public SharedPreferences preferences = null;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The null checks mean each field is filled at most once per instance.
        if (preferences == null)
        {
            preferences = getApplicationContext().getSharedPreferences("app_info", Context.MODE_PRIVATE);
        }
        if (app == null)
        {
            app = (MyApp)getApplication();
        }

        AppExitManager.getInstance().addActivity(this);
        getWindow().getDecorView().setBackgroundResource(R.color.activity_background);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
