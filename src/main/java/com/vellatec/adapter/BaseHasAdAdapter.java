/*
 * Mixes native express ads into a RecyclerView list of data items. refreshAd requests AD_COUNT
 * ads, and onADLoaded inserts the returned NativeExpressADView objects straight into the adapter's
 * list, first at FIRST_AD_POSITION and then every ITEMS_PER_AD slots, before refreshing the whole
 * list. getItemViewType tells the two kinds apart by the item's class alone. Creation and binding
 * therefore send ad rows to CustomAdViewHolder and every other row to the subclass's
 * onCreateDataViewHolder and onBindDataViewHolder. mAdViewPositionMap records where each ad sits
 * and is written both on load and on every bind, while the remaining SDK callbacks only log.
 */
package com.vellatec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.vellatec.constant.IConstant;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.common.CommonBusiness;
import com.vellatec.platform.util.DevicesUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.widget.recyclerview.RecyclerViewAdAdapterBase;

import java.util.HashMap;
import java.util.List;

public abstract class BaseHasAdAdapter extends RecyclerViewAdAdapterBase implements IConstant,NativeExpressAD.NativeExpressADListener {
    protected NativeExpressAD mADManager;
    /**
     * Holds the whole batch from the last onADLoaded, including ads that fell past the end of the
     * list and were never inserted.
     */
    public List<NativeExpressADView> mAdViewList;
    /**
     * Maps each inserted ad view to its list index; it is written on load and rewritten on each
     * bind, since rows inserted or removed ahead of an ad shift its index.
     */
    public HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    /**
     * Not final, so these values are shared by every adapter instance and a change affects the
     * next onADLoaded of all of them; with 3 and 10, ads go to indices 3, 13, 23 and 33.
     */
    public static int FIRST_AD_POSITION = 3;
    public static int ITEMS_PER_AD = 10;
    /**
     * Number of ads requested per refreshAd call, and so the most that onADLoaded can insert.
     */
    public static final int AD_COUNT = 4;

    /**
     * 数据项类型
     */
    protected static final int TYPE_DATA = 0;
    /**
     * 广告项类型
     */
    protected static final int TYPE_AD = 1;

    protected Activity mActivity;

    protected CommonBusiness commonBusiness;

    public BaseHasAdAdapter(Activity activity) {
        super(activity);
        this.mActivity = activity;
        commonBusiness = new CommonBusiness(activity);
    }

    /**
     * 动态添加广告到指定位置
     *
     * @param position
     * @param adView
     */
    public void addADViewToPosition(int position, NativeExpressADView adView) {
        // Inserts only inside the current range, so an index equal to the size (an append) is
        // refused; no notification is sent here, so the caller must refresh the view.
        if (position >= 0 && position < mList.size() && adView != null) {
            mList.add(position, adView);
        }
    }

    /**
     * Drops the item at position and tells the RecyclerView to animate the removal and rebind
     * every later row, since all their indices have shifted down by one; an out-of-range position
     * throws from List.remove.
     */
    public void removeADView(int position, NativeExpressADView adView) {
        mList.remove(position);
        notifyItemRemoved(position); // 刷新被删除的地方
        notifyItemRangeChanged(position, mList.size() - position); // 刷新被删除数据，以及其后面的数据
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position gets type 3, which is neither TYPE_DATA nor TYPE_AD, so it
        // would reach onCreateDataViewHolder as an unknown type.
        if (position < 0 || position >= getList().size()) {
            return 3;
        }
        Object item = getList().get(position);
        // Ad rows are recognised by class alone, so any NativeExpressADView placed in the list is
        // handled as an ad.
        if (item instanceof NativeExpressADView) {
            return TYPE_AD;
        }
        return TYPE_DATA;
    }

    /**
     * 广告项的ViewHolder
     */
    protected class CustomAdViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;

        public CustomAdViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        }
    }

    /**
     * Called for every view type other than TYPE_AD.
     */
    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    /**
     * Called for every position whose item is not an ad; the position counts the ad rows too.
     */
    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new CustomAdViewHolder(getLayoutInflater().inflate(R.layout.gdt_item_express_ad, parent, false));
        }
        return onCreateDataViewHolder(parent, viewType);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (TYPE_AD == getItemViewType(position)) {
            CustomAdViewHolder adViewHolder = (CustomAdViewHolder) holder;
            final NativeExpressADView view = (NativeExpressADView) mList.get(position);
            mAdViewPositionMap.put(view, position); // 缓存数据
            /**
             * 如果复用convertView, 那么需要根据对应的映射的关系来适配View
             */
            if (adViewHolder.container.getChildCount() > 0
                    && adViewHolder.container.getChildAt(0) == view) {
                // The holder already shows this exact ad view, so it is left as it is and not
                // rendered again.
                return;
            }
            // A recycled holder may still show another ad; clearing it keeps the container at one
            // child, which the check above relies on.
            if (adViewHolder.container.getChildCount() > 0) {
                adViewHolder.container.removeAllViews();
            }
            // A View can have only one parent and addView throws if it still has one, so the ad is
            // detached from whichever container showed it before.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            adViewHolder.container.addView(view);
            // render runs on every fresh attach, including when an ad moves into a different
            // holder.
            view.render();	//渲染广告

        } else {
            onBindDataViewHolder(holder, position);
        }
    }

    public void setImgaeViewLayoutParams(ImageView iv) {
        // The height follows the screen width less 10dp on each side, divided by IMAGE_RATIO: on a
        // 1080 px screen where 10dp is 30 px, the width is 1020 and the height is 1020 /
        // IMAGE_RATIO. The view must already have layout params.
        int padding = DevicesUtil.dipToPx(mActivity, 10) * 2;
        double width = displayMetrics.widthPixels - padding;
        double height = width / IMAGE_RATIO;
        iv.getLayoutParams().height = (int) height;
        iv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        LogUtil.e("Face", "" + height);
    }

    /**
     * 刷新广告
     */
    public void refreshAd() {
        // Not used further.
        int screenWidthPx = resources.getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
        //高度设置为AUTO_HEIGHT表示高度跟宽度的比例采用流量联盟默认配置
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // This adapter is the listener, so the result arrives in onADLoaded or onNoAD; call this
        // after the list is filled, because ads are placed only inside its current size.
        mADManager = new NativeExpressAD(mActivity, adSize, "YOUR_POS_ID", this);
        mADManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)	//视频自动播放策略,仅在视频广告中有效
                .setAutoPlayMuted(true)	//视频自动播放时是否静音
                .build()
        );
        mADManager.loadAD(AD_COUNT);
    }


    @Override
    public void onNoAD(AdError error) {
        LogUtil.i("AD_DEMO", String.format("onADError, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
    }

    /**
     * Attached only to video ads in onADLoaded and only logs; getVideoInfo yields null when an ad
     * has no video player property, and that prints as "null".
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {

        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            LogUtil.i("Face", "onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            LogUtil.i("Face", "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            LogUtil.i("Face", "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            LogUtil.i("Face", "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            LogUtil.i("Face", "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            LogUtil.i("Face", "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            LogUtil.i("Face", "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            LogUtil.i("Face", "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            LogUtil.i("Face", "onVideoPageClose");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            LogUtil.i("Face", "onVideoCached");
        }

    };

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        LogUtil.i("Face", "onADLoaded: " + adList.size());
        mAdViewList = adList;
        // Each target index is checked against the list size at that moment, and each earlier
        // insertion has already grown the list by one, so the indices count earlier ads as rows.
        // An ad whose index falls past the end is skipped and gets no listener or map entry.
        for (int i = 0; i < mAdViewList.size(); i++) {
            int position = FIRST_AD_POSITION + ITEMS_PER_AD * i;
            if (position < getList().size()) {
                NativeExpressADView adView = mAdViewList.get(i);
                GDTLogger.i("ad load[" + i + "]: " + getAdInfo(adView));
                // The same pattern-type test that getAdInfo uses to add video details.
                if (adView.getBoundData().getAdPatternType() == 2) { // 视频广告
                    adView.setMediaListener(mediaListener);
                }
                mAdViewPositionMap.put(adView, position);
                addADViewToPosition(position, mAdViewList.get(i));
            }
        }
        // addADViewToPosition sends no notification, so this one full refresh covers all the
        // insertions.
        notifyDataSetChanged();
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        LogUtil.i("Face", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        LogUtil.i("Face", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        LogUtil.i("Face", "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        LogUtil.i("Face", "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        LogUtil.i("Face", "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        LogUtil.i("Face", "onADLeftApplication");
    }

    /**
     * Builds a log line from the ad's bound data, or returns null when the ad has none.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder info = new StringBuilder();
            info.append("title:").append(adData.getTitle()).append(",");
            info.append("desc:").append(adData.getDesc()).append(",");
            info.append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == 2) {
                info.append(", video info: ").append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            return info.toString();
        }
        return null;
    }

    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration() + ",position:" + videoPlayer.getCurrentPosition();
        }
        return null;
    }

}
