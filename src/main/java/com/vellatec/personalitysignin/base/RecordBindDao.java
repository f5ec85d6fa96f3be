/*
 * Wraps an ORMLite Dao for RecordBindInfo rows keyed by Integer, taken from the application's ORM
 * helper in the constructor. Every method wraps its Dao calls in a try block and catches the
 * failure. Most of them print the failure, so callers see it only as nothing done or a null
 * return.
 */
package com.vellatec.personalitysignin.base;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.vellatec.entity.RecordBindInfo;
import com.vellatec.personalitysignin.ApplicationLL;

import java.sql.SQLException;
import java.util.List;

public class RecordBindDao {

    private Dao<RecordBindInfo, Integer> dao;

    public RecordBindDao(Context context) {
        try {
            dao = ApplicationLL.getORMOpearationDao().getDao(RecordBindInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param data
     * @Description:创建并更新操作
     */
    public void create(RecordBindInfo data) {
        try {
            // createOrUpdate inserts a row when none has the data's id and updates that row
            // otherwise. This differs from insert, which leaves an existing row unchanged.
            dao.createOrUpdate(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param data
     * @Description:如果数据没有就创建
     */
    public void insert(RecordBindInfo data) {
        try {
            dao.createIfNotExists(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
        }
    }

    public void delete(RecordBindInfo data) {
        try {
            dao.delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteList(List<RecordBindInfo> datas) {
        try {
            dao.delete(datas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            // Loads every row and then deletes them as one list. Any Exception, not only
            // SQLException, is dropped without being printed.
            List<RecordBindInfo> datas = dao.queryForAll();
            dao.delete(datas);
        } catch (Exception e) {
        }
    }

    /**
     * 更新
     */
    public void update(RecordBindInfo data) {
        try {
            dao.update(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有
     */
    public List<RecordBindInfo> queryAll() {
        List<RecordBindInfo> list = null;
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null when the query fails; an empty table gives an empty list.
        return list;
    }

    /**
     * 按ID查询单条记录
     */
    public RecordBindInfo queryById(int id) {
        RecordBindInfo data = null;
        try {
            // Null both when no row has that id and when the query fails.
            data = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 查询出错时返回null;
     */
    public List<RecordBindInfo> queryByMessageIdAndTitle(int messageId, String title) {
        try {
            QueryBuilder<RecordBindInfo, Integer> qb = dao.queryBuilder();
            // Matches only rows where both the messageId and title columns equal the arguments.
            qb.where().eq("messageId", messageId).and().eq("title", title);
            qb.orderBy("messageId", false);

            List<RecordBindInfo> list = qb.query();

            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询出错时返回null;
     */
    public List<RecordBindInfo> queryBySentenceId(String sentenceId) {
        try {
            QueryBuilder<RecordBindInfo, Integer> qb = dao.queryBuilder();
            // The String argument is matched against the bindID column.
            qb.where().eq("bindID", sentenceId);
            List<RecordBindInfo> list = qb.query();
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


}
