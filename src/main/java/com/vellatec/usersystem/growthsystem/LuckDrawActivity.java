/*
 * Shows a daily lucky draw of nine face-down cards. The hidden level and reward are fixed once
 * when the screen is built, so every card reveals the same result. A tap flips a card only if the
 * stored sign flag is false. The flip runs two animator sets together: when the out-animation
 * starts, the back is painted in the level's color, and when the in-animation ends, the points are
 * sent to the server. Only after that succeeds are the sign flag saved, the header refreshed and
 * the prize shown. A separate button swaps points for VIP status.
 */
package com.vellatec.usersystem.growthsystem;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatec.constant.OnLoadDataListener;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.usersystem.LoginUser;
import com.vellatec.usersystem.UserSystemUtils;

import java.util.ArrayList;

public class LuckDrawActivity extends ABaseActivity {

    @ViewInject(R.id.tvMineInteger)
    public TextView tvMineInteger;
    @ViewInject(R.id.lLCardLayout)
    public LinearLayout lLCardLayout;
    @ViewInject(R.id.tvSureExchange)
    public TextView tvSureExchange;
    @ViewInject(R.id.tvTodaySign)
    public TextView tvTodaySign;
    @ViewInject(R.id.mine_user_vip)
    private ImageView mine_user_vip;

    /**
     * This flag belongs to the activity, not to a card, so once any card has flipped, no other
     * card can flip on this screen.
     */
    private boolean mIsShowBack = false;
    /**
     * Drawn once in addViewIntoContent and then shared by every card's back color and by the
     * reward dialog.
     */
    private int luckDrawLevel = 0;
    private int rewardIntegral = 0;

    private GrowthData growthData;
    /**
     * Loaded from spUtils and set to true only after the server accepts the reward. Both the card
     * click handler and refreshSignStatus depend on it.
     */
    private boolean isSign = false;
    private ArrayList<View> viewCache = new ArrayList<>();

    @Override
    public void addViewIntoContent() {
        addView(R.layout.growth_system_today_sign);
        initHeaderView();
        enableBack();

        growthData = new GrowthData(mActivity);
        // isSign must be read before refreshSignStatus runs below, or the header would always show
        // the unsigned title.
        isSign = spUtils.getBoolean(UserSystemUtils.TASK_TAG_SIGN, false);

        tvTitle.setText(resources.getString(R.string.luck_draw_card_title));
        setRightTitle(resources.getString(R.string.get_score_type));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtil.showDialogAlert(mActivity, getString(R.string.reward_score_tip));
            }
        });

        refreshSignStatus();

        luckDrawLevel = growthData.getRandomLevel();
        // The reward grows linearly with the level: level 0 gives 2 points and level 5 gives 12.
        rewardIntegral = (luckDrawLevel + 1) * 2;

        // The width left after three 20dp gaps is split into quarters, and each card is 4:3 tall.
        // If dp2px(20) gives 60, a 1080-px screen yields 900, so each card is 225 by 300 px.
        int containerWidth = resources.getDisplayMetrics().widthPixels - SizeUtils.dp2px(mActivity, 20) * 3;
        int itemWidth = containerWidth / 4;
        // Builds three horizontal rows of three cards. viewCache keeps all nine card views in row
        // order so they can be wired in the loop below.
        for (int i = 0; i < 3; i++) {
            LinearLayout linearLayout = new LinearLayout(mActivity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int j = 0; j < 3; j++) {
                View view = getLayoutInflater().inflate(R.layout.growth_system_luck_draw_card, null);
                linearLayout.addView(view, j, new LinearLayout.LayoutParams(itemWidth, itemWidth * 4 / 3));
                viewCache.add(view);
            }
            lLCardLayout.addView(linearLayout);
        }

        for (int i = 0; i < viewCache.size(); i++) {
            initView(viewCache.get(i));
        }
    }

    private void initView(View view) {
        /** 这是卡片的容器 */
        final FrameLayout mCardMainContainer = (FrameLayout) view.findViewById(R.id.card_main_container);
        /** 卡片的正面 */
        final LinearLayout mCardFrontContainer = (LinearLayout) view.findViewById(R.id.card_font_container);
        /** 卡片的背面 */
        final LinearLayout mCardBackContainer = (LinearLayout) view.findViewById(R.id.card_back_container);

        final TextView tvLuckDrawFront = (TextView) view.findViewById(R.id.tvLuckDrawFront);
        final TextView tvLuckDrawBack = (TextView) view.findViewById(R.id.tvLuckDrawBack);

        // Each card loads its own pair of animator sets, so the listeners and targets added later
        // do not leak between cards.
        final AnimatorSet mRightOutAnimatorSet = (AnimatorSet) AnimatorInflater
                .loadAnimator(this, R.animator.anim_right_out);
        final AnimatorSet mLeftInAnimatorSet = (AnimatorSet) AnimatorInflater
                .loadAnimator(this, R.animator.anim_left_in);

        // Every card's back shows the same amount because rewardIntegral is fixed before this loop.
        tvLuckDrawBack.setText(rewardIntegral + resources.getString(R.string.gold_name));

        setAnimators(mCardMainContainer, mCardBackContainer, tvLuckDrawBack, mRightOutAnimatorSet, mLeftInAnimatorSet);
        setCameraDistance(mCardFrontContainer, mCardBackContainer);

        // When the user has already signed today, a tap only explains that. Otherwise it hands
        // this card's own faces and animators to flipCard.
        mCardMainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSign) {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.luck_draw_card_sign_title));
                } else {
                    flipCard(mCardFrontContainer, mCardBackContainer, mRightOutAnimatorSet, mLeftInAnimatorSet);
                }
            }
        });
    }

    /**
     * The integral and VIP icon are left unchanged when no user is logged in. The sign title
     * depends only on isSign, so that field must be current before this is called.
     */
    private void refreshSignStatus() {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            tvMineInteger.setText(resources.getString(R.string.mine_title) + resources.getString(R.string.mine_integral) + ":" + loginUser.integral);
            if (loginUser.isVip) {
                mine_user_vip.setImageResource(R.drawable.icon_vip);
            } else {
                mine_user_vip.setImageResource(R.drawable.icon_vip_no);

            }
        }
        if (isSign) {
            tvTodaySign.setText(resources.getString(R.string.luck_draw_card_sign_title));
        } else {
            tvTodaySign.setText(resources.getString(R.string.luck_draw_card_luck_title));
        }
    }

    private void setAnimators(final FrameLayout mCardMainContainer, final LinearLayout mCardBackContainer, final TextView tvLuckDrawBack,
                              final AnimatorSet mRightOutAnimatorSet, final AnimatorSet mLeftInAnimatorSet) {
        //设置动画监听
        mRightOutAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCardMainContainer.setClickable(false);

                // The stroke is zero wide and shares the fill color, so the back becomes a plain
                // rounded rectangle with 10dp corners, tinted by the level drawn for this screen.
                int width = SizeUtils.dp2px(mActivity, 0);
                int radius = SizeUtils.dp2px(mActivity, 10);
                int color = growthData.getColorI(luckDrawLevel);
                int bgColor = growthData.getColorI(luckDrawLevel);

                GradientDrawable roundRect = new GradientDrawable();
                roundRect.setColor(bgColor);
                roundRect.setCornerRadius(radius);
                roundRect.setStroke(width, color);

                mCardBackContainer.setBackgroundDrawable(roundRect);
            }
        });


        // The reward is sent only after the back face has fully rotated in. The sign flag is saved
        // and set in memory only inside loadSuccess, so a failed update leaves the draw open
        // again.
        mLeftInAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCardMainContainer.setClickable(true);

                userSystemUtils.updateUserIntegral(rewardIntegral, new OnLoadDataListener() {
                    @Override
                    public void loadSuccess() {
                        spUtils.putBoolean(UserSystemUtils.TASK_TAG_SIGN, true);
                        isSign = true;
                        refreshSignStatus();

                        // The dialog text fills in the level's color name and the reward. For
                        // level 2 the reward is 6.
                        AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.luck_draw_card_get_tip,
                                growthData.getColorName(luckDrawLevel), "" + rewardIntegral));
                    }
                });
            }
        });
    }

    /**
     * The camera distance is scaled by screen density, so the 3D flip looks the same on different
     * densities. The same value goes on both faces so they rotate together.
     */
    private void setCameraDistance(final LinearLayout mCardFrontContainer, final LinearLayout mCardBackContainer) {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        mCardFrontContainer.setCameraDistance(scale);
        mCardBackContainer.setCameraDistance(scale);
    }

    private void flipCard(final LinearLayout mCardFrontContainer, final LinearLayout mCardBackContainer,
                          final AnimatorSet mRightOutAnimatorSet, final AnimatorSet mLeftInAnimatorSet) {
        // Both sets start at once on this card's front and back, and the guard makes the flip
        // happen once. The flag is set right away, before any animation ends.
        if (!mIsShowBack) {
            mRightOutAnimatorSet.setTarget(mCardFrontContainer);
            mLeftInAnimatorSet.setTarget(mCardBackContainer);
            mRightOutAnimatorSet.start();
            mLeftInAnimatorSet.start();
            mIsShowBack = true;
        }
    }

    @OnClick(R.id.tvSureExchange)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSureExchange:

                // A missing login sends the user to log in, and nothing else happens.
                final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
                if (loginUser == null) {
                    userSystemUtils.needLogin(mActivity);
                    return;
                }

                // A non-VIP user must have at least EXCHANGE_VIP_LIMIT points before the exchange
                // request is sent. A user who is already VIP only gets a notice.
                if (!loginUser.isVip) {
                    if (loginUser.integral < EXCHANGE_VIP_LIMIT) {
                        AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_exchange_failed_tip));
                    } else {
                        userSystemUtils.toBeVipExchange(new OnLoadDataListener() {
                            @Override
                            public void loadSuccess() {
                                // The header is refreshed after the exchange so the VIP icon and
                                // points show the server's result.
                                refreshSignStatus();

                                AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_exchange_success_tip));
                            }
                        });
                    }
                } else {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_exchange_has_one_tip));
                }
                break;
        }
    }
}
