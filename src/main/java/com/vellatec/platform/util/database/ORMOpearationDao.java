/*
 * ORMLite open helper for one SQLite file at schema version 1 that creates no tables up front.
 * Each entity's table is created the first time a Dao for that class is requested. onUpgrade is
 * empty, so a version change runs no migration.
 */
package com.vellatec.platform.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库（ORMLite），表在第一次 getDao 时创建
 */
public class ORMOpearationDao extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "personality_signin.db";
    public static final int DATABASE_VERSION = 1;

    public ORMOpearationDao(Context context) {
        // Using the application context keeps the helper from holding on to a passed-in Activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // 各实体的表由 getDao 按需创建
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * 表不存在时先建表，再返回该实体的 Dao
     */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        // Runs on every call; an existing table is left as it is.
        TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
        return super.getDao(clazz);
    }
}
