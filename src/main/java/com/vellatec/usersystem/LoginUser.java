/*
 * Bmob user record extended with device, profile, spending and status fields for this app. Every
 * field starts as an empty string, zero or false. Each field except lastImei has a getter and
 * setter, and other code also reads public fields such as isVip directly.
 */
package com.vellatec.usersystem;

import cn.bmob.v3.BmobUser;

public class LoginUser extends BmobUser {

    public String bindImei = "";           //绑定的imei
    public String lastImei = "";           //最后登录者的imei
    public String safeCode = "";           //安全码
    public String nickName = "";     //网友昵称
    public String headImageUrl = "";
    public String mobileName = "";      //设备的系统名字
    public String downloadChannel = "";    //安装渠道
    public String currentVersion = "";     //当前安装app版本
    /**
     * The account page compares this with 1: a VIP whose total is above 1 gets an extra warning
     * before deletion.
     */
    public double spentMoney = 0.0d;        //账号消费总额
    public int remainUseDay = 0;            //剩余多少天到期
    public boolean isVip = false;           //是不是vip，默认不是
    public boolean isForbid = false;        //是不是被禁用
    public float integral = 0.0f;           //积分
    public float experience = 0.0f;         //经验值
    public int useCounts = 0;               //使用次数


    public String getBindImei() {
        return bindImei;
    }

    public void setBindImei(String bindImei) {
        this.bindImei = bindImei;
    }

    public String getSafeCode() {
        return safeCode;
    }

    public void setSafeCode(String safeCode) {
        this.safeCode = safeCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getDownloadChannel() {
        return downloadChannel;
    }

    public void setDownloadChannel(String downloadChannel) {
        this.downloadChannel = downloadChannel;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public double getSpentMoney() {
        return spentMoney;
    }

    public void setSpentMoney(double spentMoney) {
        this.spentMoney = spentMoney;
    }

    public int getRemainUseDay() {
        return remainUseDay;
    }

    public void setRemainUseDay(int remainUseDay) {
        this.remainUseDay = remainUseDay;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isForbid() {
        return isForbid;
    }

    public void setForbid(boolean forbid) {
        isForbid = forbid;
    }

    public float getIntegral() {
        return integral;
    }

    public void setIntegral(float integral) {
        this.integral = integral;
    }

    public int getUseCounts() {
        return useCounts;
    }

    public void setUseCounts(int useCounts) {
        this.useCounts = useCounts;
    }

    public float getExperience() {
        return experience;
    }

    public void setExperience(float experience) {
        this.experience = experience;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }
}
