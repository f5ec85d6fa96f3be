/*
 * Shows the signed-in user's profile page (avatar, nickname, use count, a time value, VIP badge)
 * and sends taps to other screens. refreshSign is the one render pass, and both lazy loading and
 * pull-to-refresh run it. Each pass rereads the user from ApplicationLL into loginUser, which the
 * click and rename code then use. A rename runs from the input dialog to checkUserName's Bmob
 * query, then to mainHandler, then to loginUser.update. A successful update sets a
 * shared-preference flag, and after that loginAfterDo shows a limit tip instead of the dialog.
 */
package com.vellatec.personalitysignin.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.SelectedHeadActivity;
import com.vellatec.personalitysignin.base.ABaseFragment;
import com.vellatec.personalitysignin.common.GlideUtils;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.utils.StringOperationUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.usersystem.LoginUser;
import com.vellatec.usersystem.USSettingActivity;
import com.vellatec.usersystem.USTaskRewardActivity;
import com.vellatec.usersystem.UserSystemUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class FragmentMine extends ABaseFragment {

    @ViewInject(R.id.me_scroll_view)
    private ScrollView mScrollView;

    @ViewInject(R.id.tv_mine_sentence)
    private TextView tv_mine_sentence;
    @ViewInject(R.id.tv_mine_nickname)
    private TextView tv_mine_nickname;

    @ViewInject(R.id.mine_user_name)
    private TextView mine_user_name;

    @ViewInject(R.id.mine_login_count)
    private TextView mine_login_count;
    @ViewInject(R.id.mine_share_count)
    private TextView mine_share_count;
    @ViewInject(R.id.mine_user_level)
    private TextView mine_user_level;

    @ViewInject(R.id.mine_user_vip)
    private ImageView mine_user_vip;
    @ViewInject(R.id.mine_click_to_edit_imageview)
    private ImageView mine_click_to_edit_imageview;


    @ViewInject(R.id.me_ptr_layout)
    private PtrClassicFrameLayout ptrLayout;

    @ViewInject(R.id.tvSetting)
    private TextView tvSetting;

    @ViewInject(R.id.llUSLoginArea)
    private LinearLayout llUSLoginArea;

    /**
     * Cached user from the last refreshSign; null means nobody is signed in. Click handlers and
     * the rename flow read this copy, so they see the user as it was at the last refresh.
     */
    private LoginUser loginUser;


    @Override
    public void initContentView(View mainView) {
        initWidget(mainView);
    }


    /**
     * Sets up the header, right-hand title and title background, then connects the pull-to-refresh
     * layout to this fragment's render pass.
     */
    private void initWidget(View mainView) {
        initHeaderView(mainView);
        setRightTitle("设置");
        super.setTitleBg(resources.getColor(R.color.cool_black));

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull runs the same render as lazy loading, and refreshSign ends the pull
                // itself by calling refreshComplete.
                refreshSign();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts when the scroll view is at its top, so dragging down
                // mid-scroll scrolls the content instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }
        });
    }


    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        refreshSign();
    }

    /**
     * Redraws the profile from ApplicationLL's current login user. A signed-in user fills the
     * avatar, labels and VIP icon. A signed-out user only gets the login area and the default
     * avatar, and the text views keep whatever they last showed.
     */
    public void refreshSign() {
        setTitle(resources.getString(R.string.mine_title));
        loginUser = ApplicationLL.instance.getLoginUser();
        // 90dp converted to pixels, used as the circular avatar size in both branches.
        int size = SizeUtils.dp2px(mActivity, 90);
        if (loginUser != null) {
            llUSLoginArea.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(loginUser.headImageUrl)) {
                GlideUtils.LoadCircleImage(mActivity, loginUser.headImageUrl, mine_click_to_edit_imageview, size);
            } else {
                GlideUtils.LoadCircleImage(mActivity, R.drawable.default_head_img, mine_click_to_edit_imageview, size);
            }

            // An empty nickname leaves the label's previous text in place rather than clearing it.
            if (StringUtil.IsNotEmpty(loginUser.nickName) && mine_user_name != null) {
                mine_user_name.setText("" + loginUser.nickName);
            }

            if (mine_login_count != null) {
                mine_login_count.setText("" + loginUser.useCounts);
            }

            if (mine_share_count != null) {
                // The label first gets the record's updatedAt time, or a fixed fallback string
                // when that is empty.
                String endTime = loginUser.getUpdatedAt();
                if (TextUtils.isEmpty(endTime)) {
                    endTime = "2023-01-15";
                }
                mine_share_count.setText("" + endTime);
            }

            // Gets the same label after the time text has been written, together with the level
            // view.
            commonBusiness.fillUserShareCount(mine_share_count, mine_user_level);

            // Both branches set an icon, so switching users can't leave a stale VIP badge.
            if (loginUser.isVip) {
                mine_user_vip.setImageResource(R.drawable.icon_vip);
            } else {
                mine_user_vip.setImageResource(R.drawable.icon_vip_no);
            }
        } else {
            llUSLoginArea.setVisibility(View.VISIBLE);
            GlideUtils.LoadCircleImage(mActivity, R.drawable.default_head_img, mine_click_to_edit_imageview, size);
        }
        // Runs on both branches so a pull spinner always stops. On lazy load no pull is active and
        // the call has nothing to finish.
        ptrLayout.refreshComplete();
    }

    /**
     * Opens a text input dialog. Over 30 characters shows the max-length tip and sends nothing.
     * Empty input puts loginUser's current name back on the label. Anything else goes on to the
     * uniqueness check.
     */
    private void updateName() {
        LDialog.openInPutMessageDialog(resources.getString(R.string.mine_nickname_tip), new LDialog.OnInputListener() {
            @Override
            public void setDialogContent(String content) {
                if (StringOperationUtil.IsNotEmpty(content)) {
                    if (content.length() > 30) {
                        AlertUtil.showLong(mActivity, mActivity.getResources().getString(R.string.mine_nickname_max_tip));
                    } else {
                        checkUserName(content);
                    }
                } else {
                    if (loginUser != null) {
                        mine_user_name.setText("" + loginUser.nickName);
                    }
                }
            }

            @Override
            public void setDissmiss() {
            }
        }, mActivity);
    }

    /**
     * Looks for LoginUser rows whose nickName equals the input exactly, then posts the result to
     * mainHandler. what is 0 when the name is taken and 1 when it is free or the query failed, and
     * obj carries the name.
     */
    private void checkUserName(final String content) {
        BmobQuery<LoginUser> query = new BmobQuery<LoginUser>();
        query.addWhereEqualTo("nickName", content);
        //执行查询方法
        query.findObjects(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> object, BmobException e) {
                Message message = new Message();
                message.obj = content;
                if (e == null) {
                    LogUtil.i("Face", "查询成功：共" + object.size() + "条数据。");
                    // Any match counts as taken, including the current user's own record if the
                    // name is unchanged.
                    if (object != null && object.size() > 0) {
                        message.what = 0;
                    } else {
                        message.what = 1;
                    }
                } else {
                    LogUtil.i("Face", "失败：" + e.getMessage() + "," + e.getErrorCode());
                    //查询失败也当做不阻碍。
                    message.what = 1;
                }
                mainHandler.sendMessage(message);
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment. Code 0 only shows the "name taken" tip. Code 1 writes the name
     * into loginUser and saves that record.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 0) {
                    AlertUtil.showLong(mActivity, mActivity.getResources().getString(R.string.mine_nickname_has));
                } else if (msg.what == 1) {
                    if (loginUser != null) {
                        // The name is set on the cached object before the save. The label only
                        // changes when the save succeeds.
                        loginUser.setNickName(msg.obj.toString());
                        loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e == null) {
                                    // Marks the single rename as used; loginAfterDo reads this
                                    // flag before opening the dialog again.
                                    ApplicationLL.getSPUtils().putBoolean(UserSystemUtils.UPDATE_NICK_NAME_CHANCE, true);
                                    mine_user_name.setText("" + loginUser.nickName);
                                    AlertUtil.showLong(mActivity, mActivity.getResources().getString(R.string.update_success));
                                } else {
                                    AlertUtil.showLong(mActivity, mActivity.getResources().getString(R.string.update_failed));
                                }
                            }
                        });
                    }
                }

            }
        }
    };

    /**
     * One handler for all listed ids. The two settings ids open settings without a login check,
     * and every other id must first pass checkUserLoginStatus.
     */
    @OnClick({R.id.tvSetting, R.id.mine_user_name, R.id.mine_click_to_edit_imageview
            , R.id.mine_login_count_layout, R.id.mine_share_count_layout
            , R.id.tvFreeExchangeVip, R.id.tvPayTopList, R.id.tv_mine_sentence, R.id.tv_mine_nickname, R.id.tv_mine_interest,R.id.tvRight})
    private void onClick(View v) {
        if (v.getId() == R.id.tvRight || v.getId() == R.id.tvSetting) {
            goActivity(USSettingActivity.class);
        } else {
            if (ApplicationLL.getUserSystemUtils().checkUserLoginStatus(mActivity)) {
                loginAfterDo(v);
            }
        }
    }

    /**
     * Runs only after the login check, mapping each remaining id to a screen, a dialog or the
     * rename flow.
     */
    private void loginAfterDo(View v) {
        switch (v.getId()) {
            case R.id.mine_click_to_edit_imageview:
                goActivity(SelectedHeadActivity.class);
                break;
            case R.id.mine_user_name:
            case R.id.tv_mine_nickname:
                // The flag defaults to false, so a user who has never renamed gets the input
                // dialog.
                if (!ApplicationLL.getSPUtils().getBoolean(UserSystemUtils.UPDATE_NICK_NAME_CHANCE, false)) {
                    updateName();
                } else {
                    AlertUtil.showDialogAlert(mActivity, mActivity.getResources().getString(R.string.update_nickname_limit_tip));
                }
                break;
            case R.id.mine_login_count_layout:
                // The count comes from the cached loginUser, so it is the value as of the last
                // refreshSign.
                AlertUtil.showDialogAlert(mActivity, "不知不觉，我已与你经过了" + loginUser.useCounts + "次的重逢！");
                break;
            case R.id.mine_share_count_layout:
                AlertUtil.showDialogAlert(mActivity, "感谢你时常来看我！");
                break;
            case R.id.tvFreeExchangeVip:
                goActivity(USTaskRewardActivity.class);
                break;
            case R.id.tvPayTopList:
                goActivity(PayTopListActivity.class);
                break;
            case R.id.tv_mine_sentence:
                goActivity(MySentenceActivity.class);
                break;
            case R.id.tv_mine_interest:
                goActivity(MyInterestingActivity.class);
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_mine_view;
    }

}
