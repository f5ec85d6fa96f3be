/*
 * Cloud data row for one user-posted sentence, with poster display fields, an optional uploaded
 * image, and praise and comment counters.
 */
package com.vellatec.entity;

import cn.bmob.v3.BmobObject;

/**
 * 趣味句子（云端表），checkType 1 为审核通过
 */
public class InterestingSentence extends BmobObject {
    public String sentence;
    public String author;
    public String userID;
    public String headImageUrl;
    public String imageUploadUrl;
    public boolean isVip;
    public int praiseCount;
    public int commentCount;
    public int checkType;
}
