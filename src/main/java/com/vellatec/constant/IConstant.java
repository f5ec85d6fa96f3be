/*
 * Shared app constants: backend and ad IDs, paging and signature length limits, request codes for
 * activity results, preference keys, rank names, top-three icons and a letter-check regex.
 * Interface fields are implicitly public static final, so callers read them with no instance.
 * Because REG_IS_ENGLISH starts and ends with .*, matching it against a whole string accepts any
 * text that contains at least one ASCII letter.
 */
package com.vellatec.constant;

import com.vellatec.personalitysignin.R;

public interface IConstant {
    String BMOB_APPLICATION_ID = "YOUR_BMOB_APPLICATION_ID";
    String APPID = "YOUR_APP_ID";
    int PAGE_SIZE = 40;
    int MAX_SIGIN_LENGTH = 10;
    int MAX_SIGIN_LENGTH_VIP = 30;
    /**
     * Holds a color resource id, not an ARGB value, so it must be resolved through resources
     * before it is drawn.
     */
    int MAIN_THEME_COLOR = R.color.cool_black;

    int EXCHANGE_VIP_LIMIT = 1000;
    int PAY_LIMIT_MIN = 10;

    String ADD_WORD_TAG = "add_word_tag";
    /**
     * 重写 长句 单独拿出来显示的长度
     */
    int NEW_SENTENCE_LENGTH_MIN = 10;
    /**
     * Width divided by height, so a 1080-pixel-wide image at this ratio is about 607 pixels high.
     */
    double IMAGE_RATIO = 1.78;//宽高比
    String KEY_SIGN_IN_BEAN = "key_sign_in_bean";
    String PAY_RESULT_FLAG = "pay_result_flag";
    /**
     * -----------------------------------SplashAD
     */
    String APP_TAG = "Face";
    String SplashPosID = "YOUR_SPLASH_POS_ID";//开屏广告
    String VideoPosID = "YOUR_VIDEO_POS_ID";//激励视频


    /**
     * -------------------------------------------------------------------------------------数据存储
     */
    String SP_BASE_NAME = "sign_data";
    String DATA_SP_XML_NAME = "data_sp_xml_name";
    String SP_PERSONAL_SIGN_IMAGHE_PATH = "sp_personal_sign_imaghe_path";//本地图片路径
    String LAST_WEEK_HOT_SENTENCE = "last_week_hot_sentence";//周榜单
    String LAST_ADDRESS = "last_address";
    int DEFAULT_USER_NUMBER = 41762;//创建用户时获取的编号
    /**
     * -------------------------------------------------------------------------------------数据存储
     */
    int REQUEST_IMAGE = 1101;
    int REQUEST_CROP = 6709;//裁剪
    int REQUEST_CODE_CHOOSE = 2011;
    int REQUEST_SELECTED_IMAGE = 10069;

    int REQUEST_CODE_ADD_IMAGE = 700;
    int REQUEST_CODE_ADD_WORD = 701;
    /**
     * 服务器拥挤
     */
    String SERVICE_OUT_SET = "服务器拥挤,获取数据较慢稍后再试...";
    int COLUMNS_SENTENCE_LENGTH = 8;//签名每行显示字数
    /**
     * 排名等级
     */
    String[] LEVELS = new String[]{"元老", "著名", "职业", "知名", "正式", "见习"};//6级
    /**
     * Three icons, so only indices 0 to 2 are valid.
     */
    int[] mTopIconRes = new int[]{
            R.drawable.tag_no_1,
            R.drawable.tag_no_2,
            R.drawable.tag_no_3
    };//前三名图标
    /**
     * -------------------------------------------------------------------------------------数据格式验证
     **/
    String REG_IS_ENGLISH = ".*[a-zA-Z]+.*";
}
