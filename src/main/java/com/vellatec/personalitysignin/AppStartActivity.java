/*
 * Splash screen that loads the newest cloud configuration row, stores it on the application and
 * then moves on to MainActivity. addViewIntoContent sets the layout and starts the query; the
 * activity leaves only when the query callback runs, on success and failure alike.
 */
package com.vellatec.personalitysignin;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.entity.ConfigInfo;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.platform.utils.LogUtil;

import java.util.List;

/**
 * 启动页：读取云端最新配置后进入首页，读取失败时用已有配置继续
 */
public class AppStartActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_app_start);
        loadConfigInfo();
    }

    private void loadConfigInfo() {
        BmobQuery<ConfigInfo> query = new BmobQuery<ConfigInfo>();
        // Descending createdAt with limit 1 returns only the newest configuration row.
        query.order("-createdAt");
        query.setLimit(1);
        query.findObjects(new FindListener<ConfigInfo>() {
            @Override
            public void done(List<ConfigInfo> list, BmobException e) {
                // On an error or an empty table, application.configInfo and SystemConst.adIsOpen
                // keep whatever values they already had.
                if (e == null && list != null && list.size() > 0) {
                    application.configInfo = list.get(0);
                    SystemConst.adIsOpen = application.configInfo.adIsOpen;
                } else {
                    LogUtil.e("Face", "获取配置失败" + (e == null ? "" : e.getMessage()));
                }
                // Runs on both branches, so a failed fetch never blocks startup; finish removes
                // the splash from the back stack.
                goActivity(MainActivity.class);
                finish();
            }
        });
    }
}
