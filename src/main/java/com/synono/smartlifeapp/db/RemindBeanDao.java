/*
 * Maps RemindBean objects to rows of REMIND_BEAN and back for greenDAO's AbstractDao. Column
 * positions are fixed in four places that must agree: the Properties ordinals, the column order in
 * createTable, the 1-based bind indices in both bindValues forms, and the cursor offsets in both
 * readEntity forms. When an entity is inserted with a null id, SQLite picks the row id, and
 * updateKeyAfterInsert copies it back into the entity.
 */
package com.synono.smartlifeapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "REMIND_BEAN", in the form greenDAO's generator writes.
 */
public class RemindBeanDao extends AbstractDao<RemindBean, Long> {

    public static final String TABLENAME = "REMIND_BEAN";

    /**
     * Properties of entity RemindBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here is the cursor offset used in readEntity and one less than the bind
         * index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemindTitle = new Property(1, String.class, "remindTitle", false, "REMIND_TITLE");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        public final static Property DateStr = new Property(3, String.class, "dateStr", false, "DATE_STR");
        /**
         * Stored as INTEGER 1 or 0, because SQLite has no boolean type.
         */
        public final static Property IsOpen = new Property(4, boolean.class, "isOpen", false, "IS_OPEN");
    }


    public RemindBeanDao(DaoConfig config) {
        super(config);
    }

    public RemindBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's row id, so a row inserted without an
        // id gets one assigned. IS_OPEN can be NOT NULL because the entity's primitive boolean
        // always has a value.
        db.execSQL("CREATE TABLE " + constraint + "\"REMIND_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMIND_TITLE\" TEXT," + // 1: remindTitle
                "\"TIME\" TEXT," + // 2: time
                "\"DATE_STR\" TEXT," + // 3: dateStr
                "\"IS_OPEN\" INTEGER NOT NULL );"); // 4: isOpen
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMIND_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RemindBean entity) {
        // The statement is reused between entities. Clearing it first makes every field left
        // unbound below go in as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the key.
            stmt.bindLong(1, id);
        }

        String remindTitle = entity.getRemindTitle();
        if (remindTitle != null) {
            stmt.bindString(2, remindTitle);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }

        String dateStr = entity.getDateStr();
        if (dateStr != null) {
            stmt.bindString(4, dateStr);
        }
        // Example: isOpen true binds 1 to the fifth parameter, and false binds 0.
        stmt.bindLong(5, entity.getIsOpen() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RemindBean entity) {
        // Same binding as the DatabaseStatement form above, for the platform statement type; both
        // forms must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String remindTitle = entity.getRemindTitle();
        if (remindTitle != null) {
            stmt.bindString(2, remindTitle);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }

        String dateStr = entity.getDateStr();
        if (dateStr != null) {
            stmt.bindString(4, dateStr);
        }
        stmt.bindLong(5, entity.getIsOpen() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RemindBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity. NULL text columns become null fields, and IS_OPEN reads as true for
        // any nonzero value.
        RemindBean entity = new RemindBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // remindTitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dateStr
            cursor.getShort(offset + 4) != 0 // isOpen
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RemindBean entity, int offset) {
        // Fills an existing entity in place, using the same mapping as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemindTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateStr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsOpen(cursor.getShort(offset + 4) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(RemindBean entity, long rowId) {
        // Writes the SQLite row id back so the entity holds its key after insert. Example: the
        // first insert into an empty table gets row id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RemindBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RemindBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets update() write the changes of a reminder that is already stored.
        return true;
    }

}
