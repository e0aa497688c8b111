/*
 * Base activity that sets the subclass's layout, binds the title bar and makes its back button
 * finish the screen. onCreate calls init before initActionBar, so subclasses set up views first
 * and configure the bar second; getActionBar2 hands out the bound bar.
 */
package com.neusoft.healthcarebao;

import android.os.Bundle;
import android.view.View;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.widget.ActionBar;

/**
 * 标题工具栏的Activity
 */
public abstract class ActionBarActivity extends HealthcarebaoActivity {

    //标题工具栏

    private ActionBar actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout());
        // The layout from getLayout must contain an ActionBar with id ab_title, or this cast and
        // the next call fail.
        actionBar = (ActionBar)this.findViewById(R.id.ab_title);
        actionBar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                ActionBarActivity.this.finish();
            }
        });
        init();
        initActionBar();
    }

    /**
     * get back layout
     * @return the id of layout
     */
    protected abstract int getLayout();

    protected void initActionBar() {
    }

    protected void init() {
    }

    protected ActionBar getActionBar2() {
        return actionBar;
    }
}
