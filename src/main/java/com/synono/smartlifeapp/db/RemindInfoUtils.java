/*
 * Wraps the reminder DAO for saving, querying and deleting RemindBean rows. Every method reaches
 * the DAO through the session held by the BaseApp singleton, so the application must have created
 * that session before any call.
 */
package com.synono.smartlifeapp.db;

import com.synono.smartlifeapp.base.BaseApp;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public class RemindInfoUtils {
    /**
     * greenDAO's queryRaw appends rawSQL after its own SELECT of all columns from the table, so
     * rawSQL is the WHERE part with selectionArg filling the ? placeholders in order.
     */
    public List<RemindBean> queryN(String rawSQL,String ...selectionArg ) {
        return getRemindDao().queryRaw(rawSQL, selectionArg);
    }
    /**
     * 保存或更新一个note
     */
    public static long saveNote(RemindBean note) {
        // Returns the row id of the inserted or replaced row.
        return getRemindDao().insertOrReplace(note);
    }

    /**
     * 保存或更新多个note
     */
    public void saveNLists(final List<RemindBean> noteList) {
        if (noteList == null || noteList.isEmpty()) {
            return;
        }

        // Running every insertOrReplace inside one transaction makes the batch commit or fail as a
        // whole.
        getRemindDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < noteList.size(); i++) {
                    RemindBean note = noteList.get(i);
                    getRemindDao().insertOrReplace(note);
                }
            }
        });

    }

    /**
     * 删除所有note
     */
    public static void deleteAllNote() {
        getRemindDao().deleteAll();
    }

    /**
     * 删除一个note
     */
    public void deleteNote(RemindBean user) {
        getRemindDao().delete(user);
    }

    private static RemindBeanDao getRemindDao() {
        BaseApp application = (BaseApp) BaseApp.getInstance();
        DaoSession daoSession = application.getDaoSession();
        return daoSession.getRemindBeanDao();
    }

    /**
     * 从缓存中找个人数据信息
     */
    public static RemindBean getUserInfoFromCache(String id) {
        BaseApp application = (BaseApp) BaseApp.getInstance();
        DaoSession daoSession = application.getDaoSession();
        RemindBeanDao noteDao = daoSession.getRemindBeanDao();
        // unique() returns null when no row has this id and throws when more than one matches.
        Query<RemindBean> query = noteDao.queryBuilder()
                .where(RemindBeanDao.Properties.Id.eq(id))
                .build();
        return query.unique();
    }
}
