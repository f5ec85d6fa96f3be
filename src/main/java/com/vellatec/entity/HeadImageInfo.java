/*
 * Cloud data row for one selectable avatar image, with a VIP flag.
 */
package com.vellatec.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 可选头像
 */
public class HeadImageInfo extends BmobObject {
    public String name;
    public boolean isVip;
    public BmobFile imageFile;
}
