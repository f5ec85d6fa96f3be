/*
 * Serves as the base for ListView adapters that show an ArrayList of items and share the activity,
 * its resources, display metrics, application object and a CommonBusiness helper with subclasses.
 * The final three-argument getView sends each row either to a banner container or to the
 * subclass's two-argument getView. notifyDataSetChanged also forwards to an optional
 * OnDataSetChanged listener, so a screen can react to list updates. setImageViewLayoutParams sizes
 * an image to the screen width minus margins at a fixed aspect ratio.
 */
package com.vellatec.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellatec.constant.IConstant;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.common.CommonBusiness;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.platform.R;
import com.vellatec.platform.util.DevicesUtil;
import com.vellatec.platform.utils.LogUtil;

import java.util.ArrayList;

public abstract class ABaseAdapter<T>  extends BaseAdapter implements IConstant {
    protected ArrayList<T> dataList = null;
    protected LayoutInflater inflater = null;
    protected Activity mActivity = null;
    protected ApplicationLL application=null;
    public CommonBusiness commonBusiness;
    /**
     * 设置一个接口，用来知道数据在发生变化
     * **/
    protected com.vellatec.adapter.ABaseAdapter.OnDataSetChanged mOnDataSetChanged;
    protected DisplayMetrics displayMetrics;
    /**
     * Height in pixels given to the banner view in dynamicAddBanner; it stays 0 unless assigned.
     */
    private int adHeight = 0;
    protected Resources resources;
    /**
     * Subclasses build every row that is not a banner; this is called by the final getView below.
     */
    public abstract View getView(int position, View convertView);

    /**
     * The list is kept by reference, so changes a caller makes to it appear after
     * notifyDataSetChanged. The cast requires the activity's Application to be ApplicationLL, or
     * construction throws ClassCastException.
     */
    public ABaseAdapter(Activity mActivity, ArrayList<T> dataList) {
        this.dataList = dataList;
        this.mActivity=mActivity;
        resources=mActivity.getResources();
        displayMetrics=resources.getDisplayMetrics();
        application =(ApplicationLL)mActivity.getApplication();
        inflater = LayoutInflater.from(mActivity);
        commonBusiness=new CommonBusiness(mActivity);
    }

    /**
     * 列表为空时第一项为空视图类型
     */
    @Override
    public final int getItemViewType(int position) {
        if (position == 0 && dataList.size() == 0) {
            return VIEW_TYPE_EMPTY;
        }
        return VIEW_TYPE_NORMAL;
    }

    public final static int VIEW_TYPE_NORMAL = 0;

    public final static int VIEW_TYPE_EMPTY = 1;

    public final static int VIEW_TYPE_INSERT_DATA = 2;

    @Override
    public final int getViewTypeCount() {
        // ListView requires every type returned by getItemViewType to lie in 0 to count-1. Three
        // covers NORMAL, EMPTY and INSERT_DATA.
        return 3;
    }

    @Override
    public int getCount() {
        return (dataList != null) ? dataList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A null list or a position at or past the end yields null instead of throwing, so
        // subclasses must handle null items.
        return (dataList != null && dataList.size() > position) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which works only while the adapter does not claim stable ids.
        return 0;
    }

    /**
     * Each message it receives rebuilds the banner container. Because it is created as a field
     * with the no-argument Handler constructor, the adapter must be built on a thread that has a
     * Looper, normally the main thread.
     */
    class ADHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dynamicAddBanner();
        }
    }

    /**
     * For example, a 1080 px screen at density 3 gives 10 dp = 30 px and a width of 1080 - 60 =
     * 1020. At the noted 1.78 ratio that is a height of about 573 px, which the int cast
     * truncates. The ImageView must already have layout params, or the first assignment throws.
     */
    public void setImageViewLayoutParams(ImageView mImageView) {
        //屏幕宽度
        int screenWidths = displayMetrics.widthPixels;
        //图片宽度：屏幕宽度减去左右各10dp边距
        int itemWidths = screenWidths - (DevicesUtil.dipToPx(mActivity,10)*2);
        //按1.78的宽高比计算图片高度
        double item_height = itemWidths / IMAGE_RATIO;
        mImageView.getLayoutParams().height=(int) item_height;
        mImageView.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
        LogUtil.e("Face",item_height+"");
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Banner rows are produced only while the ad flag is on; with it off, rows of that type go
        // to the subclass like any other.
        if(type== VIEW_TYPE_INSERT_DATA && SystemConst.adIsOpen){
            // A single container is created lazily and returned for every banner row, ignoring
            // convertView.
            if (mBannerLayout == null) {
                mBannerLayout = new LinearLayout(mActivity);
                mBannerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mBannerLayout.setOrientation(LinearLayout.VERTICAL);
                int color =resources.getColor(R.color.white);
                mBannerLayout.setBackgroundColor(color);
            }
            setBannerAd();
            return mBannerLayout;
        } else {
            return getView(position, convertView);
        }
    }

    private LinearLayout mBannerLayout;

    //广告条视图
    private View bannerView=null;

    private void dynamicAddBanner(){
        // Needs both a banner view and its container. Clearing first keeps the same view from
        // being added twice, since a view can have only one parent.
        if(bannerView!=null && mBannerLayout!=null){
            mBannerLayout.removeAllViews();
            LinearLayout.LayoutParams mLayoutParams =new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,adHeight);
            mBannerLayout.addView(bannerView,mLayoutParams);
        }
    }

    private ADHandler adHandler =new ADHandler();

    private void setBannerAd() {

    }
    /**
     * 设置一个接口，用来知道数据在发生变化
     *
     */
    public void setOnDataSetChanged(com.vellatec.adapter.ABaseAdapter.OnDataSetChanged mOnDataSetChanged) {
        this.mOnDataSetChanged = mOnDataSetChanged;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list observers are notified first, then the optional listener.
        super.notifyDataSetChanged();
        if (mOnDataSetChanged != null) {
            mOnDataSetChanged.notifyDataSetChanged();
        }
    }

    /**
     *用来知道数据在发生变化
     */
    public interface OnDataSetChanged {
        void notifyDataSetChanged();
    }
}
