/*
 * Cloud data row holding one piece of user feedback with contact details.
 */
package com.vellatec.entity;

import cn.bmob.v3.BmobObject;

/**
 * 意见反馈
 */
public class FeedBackInfo extends BmobObject {
    public String imei;
    public String phoneNumber;
    public String content;
    public String contact;
}
