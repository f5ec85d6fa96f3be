/*
 * Fragment counterpart of the activity base. onCreate calls initApplication, which builds
 * page-jump, common-business and ORM helpers against the host activity. initHeaderView(view) finds
 * the title-bar views inside the fragment's own view, and the title helpers act only on views that
 * were found, so they do nothing before it runs. The class repeats the forbidden-use check and the
 * background photo save, and hands the VIP dialog to CommonBusiness.
 */
package com.vellatec.personalitysignin.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatec.constant.IConstant;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.common.CommonBusiness;
import com.vellatec.personalitysignin.common.PageJumpUtils;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.platform.common.BaseInjectFragment;
import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.util.database.ORMOpearationDao;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

public abstract class ABaseFragment extends BaseInjectFragment implements IConstant {

    protected RelativeLayout rlHeadLayout;
    protected ImageView ivLeft, ivRight;
    protected TextView tvTitle, tvRight;
    public CommonBusiness commonBusiness;
    public PageJumpUtils pageJumpUtils;

    protected ApplicationLL application = null;
    /**
     * One ORMOpearationDao per fragment, created from the host activity in initApplication; it is
     * null before onCreate.
     */
    protected ORMOpearationDao ormOpearationDao = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before any view is created, so the helpers are ready for onCreateView
        // and later callbacks. It relies on mActivity already being set at this point.
        initApplication();
    }

    public void initApplication() {
        application = (ApplicationLL) mActivity.getApplication();
        ormOpearationDao = new ORMOpearationDao(mActivity);
        pageJumpUtils = new PageJumpUtils(mActivity);
        commonBusiness = new CommonBusiness(mActivity);
    }

    public void initHeaderView(View view) {
        // Unlike the activity base, the header container here is a RelativeLayout found under
        // rl_head_layout. Every lookup searches the given view, not the activity.
        rlHeadLayout = (RelativeLayout) view.findViewById(R.id.rl_head_layout);
        ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvRight = (TextView) view.findViewById(R.id.tvRight);
    }

    public void enableBack() {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * 设置标题背景色
     *
     * @param color
     */
    public void setTitleBg(int color) {
        if (rlHeadLayout != null) {
            rlHeadLayout.setBackgroundColor(color);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 固定头部右边
     *
     * @param title
     */
    public void setRightTitle(CharSequence title) {
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(title);
        }
    }

    public boolean checkIsForbideUse() {
        if (SystemConst.isForBidUse) {
            String tip = resources.getString(R.string.vip_service_error_tip);
            AlertUtil.showDialogAlert(mActivity, tip);
            return true;
        }
        return false;
    }

    public void showNeedVipDialog() {
        // Unlike the activity base, which builds the dialog itself, this passes the host activity
        // to CommonBusiness.
        commonBusiness.showNeedVipDialog(mActivity);
    }

    protected void saveImageToPhoto(final String imagePath) {
        // mActivity supplies the context for the loading dialog, the save and the result dialog.
        class DoTask extends ThreadTask<Boolean> {

            @Override
            public void onStart() {
                super.onStart();
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在保存...");
            }

            @Override
            public Boolean onDoInBackground() {
                return ApplicationCache.saveToPhotoPath(mActivity, imagePath);

            }

            @Override
            public void onResult(Boolean result) {
                super.onResult(result);
                LProgressLoadingDialog.closeDialog();
                AlertUtil.showDialogAlert(mActivity, result ? "保存成功,请到手机相册查看!" : "保存失败！");
            }
        }
        new DoTask().execute();

    }

}
