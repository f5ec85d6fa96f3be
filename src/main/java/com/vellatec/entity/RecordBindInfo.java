/*
 * ORMLite maps this class to record_bind_info; the database assigns id on insert, and each row
 * pairs a bound object id with a user id, an int type, a message id and a title.
 */
package com.vellatec.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地点赞记录，bindID 为被点赞的句子/评论 objectId
 */
@DatabaseTable(tableName = "record_bind_info")
public class RecordBindInfo {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String bindID;
    @DatabaseField
    public String userID;
    @DatabaseField
    public int type;
    @DatabaseField
    public int messageId;
    @DatabaseField
    public String title;
}
