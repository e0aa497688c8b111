/*
 * Gives AppCompatActivity subclasses the same onCreate setup as HealthcarebaoActivity. That setup
 * opens the private "app_info" SharedPreferences, caches the MyApp instance in app, registers with
 * AppExitManager, puts the activity_background colour on the decor view and applies a fade
 * transition.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.neusoft.glmc.app.patient.R;

@TargetApi(12)
public class HealthcarebaoAppCompatActivity extends AppCompatActivity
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
        if (preferences == null)
        {
            preferences = getApplicationContext().getSharedPreferences("app_info", Context.MODE_PRIVATE);
        }
        if (app == null)
        {
            app = (MyApp) getApplication();
        }

        AppExitManager.getInstance().addActivity(this);
        getWindow().getDecorView().setBackgroundResource(R.color.activity_background);
        // Called in onCreate, this sets the fade animations for the transition that opens this
        // activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
