/*
 * Cloud data row, saved and queried through the Bmob SDK, holding one comment's text, author
 * display fields and praise count.
 */
package com.vellatec.entity;

import cn.bmob.v3.BmobObject;

/**
 * 句子的评论，imei 存评论者的 objectId
 */
public class CommentInfo extends BmobObject {
    public String sentenceId;
    public String content;
    public String imei;
    public String headImageUrl;
    public String nickName;
    public int praiseCount;
}
