/*
 * Activity base with a different title bar. initBack finds the head, back and right layouts and
 * the title views, hides the right layout, and makes the back layout close the current activity
 * through AppManager. The layout holding these ids must already be added before initBack, because
 * backLayout and rightLayout are used without null checks.
 */
package com.vellatec.personalitysignin.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatec.personalitysignin.R;
import com.vellatec.platform.utils.AppManager;

/**
 * 带有后退的抽象类
 */
public abstract class BaseHaveTopBackActivity extends ABaseActivity {
    /**
     * Hides ABaseActivity's View-typed headLayout, so setTitleBg here colors this RelativeLayout,
     * which initBack sets.
     */
    protected RelativeLayout headLayout = null;
    protected LinearLayout backLayout = null;
    protected LinearLayout rightLayout = null;
    protected TextView titleView = null;
    protected TextView rightView = null;

    protected void initBack() {
        headLayout = (RelativeLayout) findViewById(R.id.headLayout);
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
        rightLayout.setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.titleView);
        rightView = (TextView) findViewById(R.id.rightView);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    public void setTitleBg(int color) {
        if(headLayout != null){
            headLayout.setBackgroundColor(color);
        }
    }
}
