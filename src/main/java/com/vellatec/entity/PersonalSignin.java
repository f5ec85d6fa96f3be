/*
 * ORMLite maps this class to the personal_signin table; the database assigns id on insert, and the
 * other two columns are plain strings.
 */
package com.vellatec.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地保存的签名图片记录
 */
@DatabaseTable(tableName = "personal_signin")
public class PersonalSignin {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String createTime;
    @DatabaseField
    public String imagePath;
}
