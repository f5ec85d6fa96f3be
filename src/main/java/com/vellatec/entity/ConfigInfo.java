/*
 * Cloud configuration row; AppStartActivity reads only the newest one by createdAt and copies
 * adIsOpen into SystemConst, while other fields hold payment switches and update details.
 */
package com.vellatec.entity;

import cn.bmob.v3.BmobObject;

/**
 * 云端配置，启动页取最新一条
 */
public class ConfigInfo extends BmobObject {
    public boolean adIsOpen;          //是否开启广告/Vip限制
    public boolean adIsCanWeixin;     //是否可以微信支付
    public boolean adIsCanZFB;        //是否可以支付宝支付
    public int versionCodeNewest;     //最新版本号
    public String versionNewestUrl;   //最新版本下载地址
    public String updateContent;      //更新内容(html)
    public int updateFlag;            //1：强制更新
}
