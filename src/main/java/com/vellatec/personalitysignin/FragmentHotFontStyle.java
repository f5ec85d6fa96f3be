/*
 * Font picker page: on first visibility it fetches up to 100 cloud font entries, newest first,
 * into a list it shares with the adapter. Tapping a row whose file is already in the application's
 * font folder loads that file as the app font, redraws the list and, if MainActivity is alive,
 * refreshes its signature page and switches the pager to page 0. Rows not yet downloaded only show
 * a hint.
 */
package com.vellatec.personalitysignin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.adapter.HotFontStyleListAdapter;
import com.vellatec.entity.FontStyleInfo;
import com.vellatec.personalitysignin.base.ABaseFragment;
import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 艺术字体选择（首页 pager 第 1 页）：列出云端字体，下载由 HotFontStyleListAdapter 完成，
 * 点击已下载的字体即切换为当前字体并回到生成签名页
 */
public class FragmentHotFontStyle extends ABaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.hot_font_style_listview)
    private ListView hot_font_style_listview;

    /**
     * Shared by reference with the adapter; it is cleared and refilled in place, so the adapter
     * sees new contents after notifyDataSetChanged.
     */
    private ArrayList<FontStyleInfo> fontStyleList = new ArrayList<FontStyleInfo>();
    private HotFontStyleListAdapter mAdapter;

    @Override
    public int getContentView() {
        return R.layout.fragment_hot_font_style;
    }

    @Override
    public void initContentView(View contentView) {
        // Runs from onCreateView, and the lazy load needs a view to exist, so mAdapter is set
        // before the query callback uses it.
        mAdapter = new HotFontStyleListAdapter(mActivity, fontStyleList);
        hot_font_style_listview.setAdapter(mAdapter);
        hot_font_style_listview.setOnItemClickListener(this);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // Called once per fragment instance by the base class's lazy-load check.
        refreshHotFontStyle();
    }

    /**
     * 获取热门字体
     */
    public void refreshHotFontStyle() {
        BmobQuery<FontStyleInfo> query = new BmobQuery<FontStyleInfo>();
        query.setLimit(100);
        query.order("-createdAt");
        query.findObjects(new FindListener<FontStyleInfo>() {
            @Override
            public void done(List<FontStyleInfo> object, BmobException e) {
                if (e == null) {
                    // Clears only on success, so a failed request keeps the previous rows visible;
                    // a result that fails StringUtil.IsNotEmpty leaves the list empty.
                    fontStyleList.clear();
                    if (StringUtil.IsNotEmpty(object)) fontStyleList.addAll(object);
                    mAdapter.notifyDataSetChanged();
                } else {
                    LogUtil.e("Face", "获取热门字体失败");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FontStyleInfo entity = fontStyleList.get(position);
        // A row without a file object gets a null URL and is treated as not downloaded.
        String fileUrl = entity.getFontStyleFile() == null ? null : entity.getFontStyleFile().getFileUrl();
        // 没下载的字体先提示下载
        if (fileUrl == null || !ApplicationCache.isExistFontStyle(application.IMAGE_PATH, fileUrl)) {
            AlertUtil.showShort(mActivity, resources.getString(R.string.font_style_down_first));
            return;
        }
        // Same naming rule as ApplicationCache.isExistFontStyle, the URL's last path segment: for
        // example .../abc/f1.ttf becomes IMAGE_PATH/f1.ttf.
        String path = application.IMAGE_PATH + "/" + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        // On failure the current font stays as it was and only a message is shown.
        if (!application.setUsingFontStyle(entity.name, path)) {
            AlertUtil.showShort(mActivity, resources.getString(R.string.font_style_file_error));
            return;
        }
        // Redraws the rows now that the current font has changed.
        mAdapter.notifyDataSetChanged();
        MainActivity main = MainActivity.instance;
        if (main != null) {
            // Refreshes only when that fragment's view exists.
            if (main.createSignIn != null && main.createSignIn.getView() != null) {
                main.createSignIn.refreshNewFontStyle();
            }
            // Switches back to the pager's first page.
            if (main.mViewPager != null) main.mViewPager.setCurrentItem(0);
        }
    }
}
