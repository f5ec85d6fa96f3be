/*
 * Cloud data row for one posted signature sentence, carrying the poster's display fields, an
 * optional uploaded image, praise and comment counters and a review state.
 */
package com.vellatec.entity;

import cn.bmob.v3.BmobObject;

/**
 * 个性签名句子（云端表），imei 存发布者的 objectId，checkType 1 为审核通过
 */
public class PersonalSentence extends BmobObject {
    public String sentence;
    public String author;
    public String nickName;
    public String imei;
    public String headImageUrl;
    public String imageUploadUrl;
    public boolean isVip;
    public int praiseCount;
    public int commentCount;
    public int checkType;
}
