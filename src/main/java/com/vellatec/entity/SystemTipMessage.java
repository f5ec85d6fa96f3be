/*
 * Cloud data row for one banner message, with an optional link and a priority level.
 */
package com.vellatec.entity;

import cn.bmob.v3.BmobObject;

/**
 * 首页提示条消息，取 level 最高的一条
 */
public class SystemTipMessage extends BmobObject {
    public String content;
    public String url;
    public int level;
}
