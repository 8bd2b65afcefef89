/*
 * Maps FarmMapBean objects to rows of the FARM_MAP_BEAN table: six columns, with farm_id stored as
 * the INTEGER PRIMARY KEY column _id. Each Properties entry's position plus one is its bind index
 * in bindValues, and the position is its offset step in readEntity. Properties, bindValues and
 * readEntity must therefore follow the column order of the CREATE TABLE statement. An insert
 * without an id gets the new row id back through updateKeyAfterInsert.
 */
package cn.pelnolio.android.bean.map;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FARM_MAP_BEAN".
*/
public class FarmMapBeanDao extends AbstractDao<FarmMapBean, Long> {

    public static final String TABLENAME = "FARM_MAP_BEAN";

    /**
     * Properties of entity FarmMapBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id rather than FARM_ID, and queries built from Properties use
         * this column name, not the field name.
         */
        public final static Property Farm_id = new Property(0, Long.class, "farm_id", true, "_id");
        public final static Property Areas = new Property(1, String.class, "areas", false, "AREAS");
        public final static Property Map = new Property(2, String.class, "map", false, "MAP");
        public final static Property Points = new Property(3, String.class, "points", false, "POINTS");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property Line = new Property(5, String.class, "line", false, "LINE");
    }


    public FarmMapBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FarmMapBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing on an existing table, even if that
        // table's columns differ from these six.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FARM_MAP_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: farm_id
                "\"AREAS\" TEXT," + // 1: areas
                "\"MAP\" TEXT," + // 2: map
                "\"POINTS\" TEXT," + // 3: points
                "\"TIME\" INTEGER," + // 4: time
                "\"LINE\" TEXT);"); // 5: line
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FARM_MAP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FarmMapBean entity) {
        // Statements are reused, and a null field skips its bind, so without clearing, the
        // previous entity's value at that index would be written instead of NULL.
        stmt.clearBindings();
 
        Long farm_id = entity.getFarm_id();
        if (farm_id != null) {
            // Index 1 is column _id. A null farm_id leaves it NULL, and SQLite then assigns a new
            // row id on insert.
            stmt.bindLong(1, farm_id);
        }
 
        String areas = entity.getAreas();
        if (areas != null) {
            stmt.bindString(2, areas);
        }
 
        String map = entity.getMap();
        if (map != null) {
            stmt.bindString(3, map);
        }
 
        String points = entity.getPoints();
        if (points != null) {
            stmt.bindString(4, points);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
 
        String line = entity.getLine();
        if (line != null) {
            stmt.bindString(6, line);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FarmMapBean entity) {
        // Same binding as the DatabaseStatement version above, for the platform SQLiteStatement; a
        // change to one must be made in both.
        stmt.clearBindings();
 
        Long farm_id = entity.getFarm_id();
        if (farm_id != null) {
            stmt.bindLong(1, farm_id);
        }
 
        String areas = entity.getAreas();
        if (areas != null) {
            stmt.bindString(2, areas);
        }
 
        String map = entity.getMap();
        if (map != null) {
            stmt.bindString(3, map);
        }
 
        String points = entity.getPoints();
        if (points != null) {
            stmt.bindString(4, points);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
 
        String line = entity.getLine();
        if (line != null) {
            stmt.bindString(6, line);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's first column sits, and the key is at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FarmMapBean readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull because Cursor.getLong returns 0 for SQL NULL; for
        // example, a row with TIME NULL gives time == null instead of 0.
        FarmMapBean entity = new FarmMapBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // farm_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // areas
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // map
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // points
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // line
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FarmMapBean entity, int offset) {
        // Fills an existing object in place, setting every field including nulls, so nothing from
        // its earlier state survives.
        entity.setFarm_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAreas(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMap(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPoints(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLine(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FarmMapBean entity, long rowId) {
        // Writes the SQLite row id back into the entity, so an object inserted with a null farm_id
        // carries its assigned key afterwards.
        entity.setFarm_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FarmMapBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getFarm_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FarmMapBean entity) {
        // hasKey expects a non-null entity; passing null throws NullPointerException.
        return entity.getFarm_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() rewrite an existing row found by its key.
        return true;
    }
    
}
