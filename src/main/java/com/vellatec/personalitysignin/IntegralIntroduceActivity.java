/*
 * Shows the fixed integral introduction layout under a back-enabled title bar with a dark
 * background.
 */
package com.vellatec.personalitysignin;

import android.view.View;

import com.vellatec.personalitysignin.base.BaseHaveTopBackActivity;

public class IntegralIntroduceActivity extends BaseHaveTopBackActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_integral_introduce);

        initBack();
        titleView.setText(resources.getString(R.string.integral_introduce));
        // INVISIBLE keeps the right area's space, so the title keeps its place.
        rightLayout.setVisibility(View.INVISIBLE);
        setTitleBg(resources.getColor(R.color.cool_black));
    }
}
