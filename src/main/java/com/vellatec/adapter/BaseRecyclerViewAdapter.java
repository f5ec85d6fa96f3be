/*
 * Base for RecyclerView adapters that keeps the activity and a CommonBusiness helper for
 * subclasses. It also sizes an image to the screen width minus 10 dp on each side at the noted
 * 1.78 aspect ratio, using the display metrics held by the base class. For example, 1020 px of
 * usable width gives a height of about 573 px.
 */
package com.vellatec.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellatec.constant.IConstant;
import com.vellatec.personalitysignin.common.CommonBusiness;
import com.vellatec.platform.util.DevicesUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.widget.recyclerview.RecyclerViewAdapterBase;

/**
 * 共用的 recyclerview-adapter
 */

public abstract class BaseRecyclerViewAdapter extends RecyclerViewAdapterBase implements IConstant {
    protected Activity mActivity=null;
    protected CommonBusiness commonBusiness;

    public BaseRecyclerViewAdapter(Activity context) {
        super(context);
        mActivity=context;
        commonBusiness=new CommonBusiness(context);
    }
    public void setImgaeViewLayoutParams(ImageView mImageView) {
        //屏幕宽度
        int screenWidths = displayMetrics.widthPixels;
        //图片宽度：屏幕宽度减去左右各10dp边距
        int itemWidths = screenWidths - (DevicesUtil.dipToPx(mActivity,10)*2);
        //按1.78的宽高比计算图片高度
        double item_height = itemWidths / IMAGE_RATIO;
        // The ImageView must already have layout params, which it gets when inflated into a
        // parent, or this line throws.
        mImageView.getLayoutParams().height=(int) item_height;
        mImageView.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
        LogUtil.e("Face",item_height+"");
    }
}
