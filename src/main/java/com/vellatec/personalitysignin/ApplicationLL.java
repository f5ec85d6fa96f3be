/*
 * Process-wide holder created before any activity: onCreate sets up the Bmob SDK, the preference
 * store and a private fonts directory, then restores the last chosen font. Static accessors hand
 * out the shared instance, the lazily built ORM DAO and the user-system helper. Login state lives
 * here and setLoginUser mirrors it into SystemConst. setUsingFontStyle both loads a font and saves
 * its name and path, which is what lets onCreate restore it on the next launch.
 */
package com.vellatec.personalitysignin;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import cn.bmob.v3.Bmob;

import com.vellatec.constant.IConstant;
import com.vellatec.entity.ConfigInfo;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.util.database.ORMOpearationDao;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SPUtils;
import com.vellatec.usersystem.LoginUser;
import com.vellatec.usersystem.UserSystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：云端初始化、本地数据库、偏好设置、登录用户、配置和当前字体
 */
public class ApplicationLL extends Application {
    /** 默认字体（系统字体）的名字 */
    private static final String DEFAULT_FONT_NAME = "系统默认";
    /**
     * Preference keys for the chosen font, written by setUsingFontStyle and read back in onCreate.
     */
    private static final String SP_FONT_STYLE_NAME = "sp_font_style_name";
    private static final String SP_FONT_STYLE_PATH = "sp_font_style_path";

    /**
     * Assigned in onCreate; getContext and the lazy DAO constructor rely on it, so they give a
     * usable result only after the application has been created.
     */
    public static ApplicationLL instance;
    private static ORMOpearationDao ormOpearationDao;
    private static SPUtils spUtils;
    private static UserSystemUtils userSystemUtils;

    private LoginUser loginUser;
    public ConfigInfo configInfo;
    /** 字体下载目录 */
    public String IMAGE_PATH;
    public String fontPath;
    /**
     * Defaults in force until a font is restored or chosen: the platform default typeface under
     * the default name.
     */
    public String fontStyleName = DEFAULT_FONT_NAME;
    public Typeface usingFontStyle = Typeface.DEFAULT;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Clears the cached helpers so the lazy getters build them afresh for this instance.
        ormOpearationDao = null;
        userSystemUtils = null;
        Bmob.initialize(this, IConstant.BMOB_APPLICATION_ID);
        spUtils = new SPUtils(this, IConstant.SP_BASE_NAME);
        // Fonts live in a fonts subfolder of the app's internal files directory; IMAGE_PATH and
        // fontPath both point there.
        File fontDir = new File(getFilesDir(), "fonts");
        fontDir.mkdirs();
        IMAGE_PATH = fontDir.getAbsolutePath();
        fontPath = IMAGE_PATH;
        // 恢复上次选择的字体
        String name = spUtils.getString(SP_FONT_STYLE_NAME);
        String path = spUtils.getString(SP_FONT_STYLE_PATH);
        // Restores only when both saved values are non-empty and the file still exists; otherwise
        // the default typeface and name stay.
        if (StringUtil.IsNotEmpty(name) && StringUtil.IsNotEmpty(path) && new File(path).exists()) {
            setUsingFontStyle(name, path);
        }
    }

    public static Context getContext() {
        return instance;
    }

    public static ORMOpearationDao getORMOpearationDao() {
        if (ormOpearationDao == null) {
            // Built on first call, with the application as its context.
            ormOpearationDao = new ORMOpearationDao(instance);
        }
        return ormOpearationDao;
    }

    public static SPUtils getSPUtils() {
        return spUtils;
    }

    public static UserSystemUtils getUserSystemUtils() {
        if (userSystemUtils == null) {
            userSystemUtils = new UserSystemUtils();
        }
        return userSystemUtils;
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    /**
     * null 表示退出登录；同时更新 SystemConst 里的当前用户和禁用状态
     */
    public void setLoginUser(LoginUser user) {
        loginUser = user;
        SystemConst.currentUser = user;
        // Forbidden state is false when logging out with null and otherwise copied from the user's
        // isForbid flag.
        SystemConst.isForBidUse = user != null && user.isForbid;
    }

    /**
     * 当前用户的 objectId 列表，未登录时为空
     */
    public List<String> getCompatibleUserIds() {
        // A fresh list on every call, holding zero or one id.
        List<String> ids = new ArrayList<String>();
        if (loginUser != null && loginUser.getObjectId() != null) {
            ids.add(loginUser.getObjectId());
        }
        return ids;
    }

    /**
     * 使用已下载的字体文件，并记住它，下次启动恢复
     */
    public boolean setUsingFontStyle(String name, String path) {
        try {
            // Loading comes first: if the file cannot be turned into a typeface, the exception
            // path leaves the current font, its name and the saved preferences unchanged and
            // returns false.
            usingFontStyle = Typeface.createFromFile(path);
            fontStyleName = name;
            // Saved only after a successful load, so onCreate restores a font that loaded at least
            // once.
            spUtils.putString(SP_FONT_STYLE_NAME, name);
            spUtils.putString(SP_FONT_STYLE_PATH, path);
            return true;
        } catch (Exception e) {
            LogUtil.e("Face", "字体文件不可用:" + path);
            return false;
        }
    }

    public void setCurrentPersonalSign(String imagePath) {
        // Only writes the path under IConstant.SP_PERSONAL_SIGN_IMAGHE_PATH; nothing in this class
        // reads it back.
        spUtils.putString(IConstant.SP_PERSONAL_SIGN_IMAGHE_PATH, imagePath);
    }
}
