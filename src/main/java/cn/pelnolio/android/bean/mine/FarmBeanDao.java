/*
 * Maps FarmBean objects to rows of the FARM_BEAN SQLite table for greenDAO, keyed by the long farm
 * id stored in the _id column. The Properties ordinals, the column order in createTable, the
 * binding slots in both bindValues overloads and the cursor offsets in both readEntity methods all
 * follow one fixed order, with isSelect first and farm_id second. A column change must therefore
 * be made in every one of them together. Writes go through bindValues and reads through readEntity
 * and readKey. After an insert, updateKeyAfterInsert copies the new row id back into the entity.
 */
package cn.pelnolio.android.bean.mine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.pelnolio.android.bean.map.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FARM_BEAN".
*/
public class FarmBeanDao extends AbstractDao<FarmBean, Long> {

    /**
     * Same name as the one written literally into the create and drop SQL below, so a rename has
     * to change all three.
     */
    public static final String TABLENAME = "FARM_BEAN";

    /**
     * Properties of entity FarmBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor column index read in readEntity and is one less than the
         * 1-based slot in bindValues; for example Farm_name is ordinal 4, read at offset+4 and
         * bound to slot 5.
         */
        public final static Property IsSelect = new Property(0, int.class, "isSelect", false, "IS_SELECT");
        /**
         * This is the only property flagged as primary key, and it is stored under the column name
         * _id rather than FARM_ID.
         */
        public final static Property Farm_id = new Property(1, long.class, "farm_id", true, "_id");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property State = new Property(3, int.class, "state", false, "STATE");
        public final static Property Farm_name = new Property(4, String.class, "farm_name", false, "FARM_NAME");
        public final static Property Farm_addr = new Property(5, String.class, "farm_addr", false, "FARM_ADDR");
        public final static Property Farm_coordinate = new Property(6, String.class, "farm_coordinate", false, "FARM_COORDINATE");
        public final static Property Farm_reg_time = new Property(7, long.class, "farm_reg_time", false, "FARM_REG_TIME");
        public final static Property Farm_effective_time = new Property(8, long.class, "farm_effective_time", false, "FARM_EFFECTIVE_TIME");
        public final static Property Farm_state = new Property(9, int.class, "farm_state", false, "FARM_STATE");
    }


    /**
     * Both constructors only hand the configuration, and optionally the session, on to
     * AbstractDao.
     */
    public FarmBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FarmBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "FARM_BEAN" (...),
        // so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns while the three String fields are nullable, which
        // matches the null checks in bindValues and readEntity; _id declared as INTEGER PRIMARY
        // KEY is SQLite's alias for the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"FARM_BEAN\" (" + //
                "\"IS_SELECT\" INTEGER NOT NULL ," + // 0: isSelect
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 1: farm_id
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"STATE\" INTEGER NOT NULL ," + // 3: state
                "\"FARM_NAME\" TEXT," + // 4: farm_name
                "\"FARM_ADDR\" TEXT," + // 5: farm_addr
                "\"FARM_COORDINATE\" TEXT," + // 6: farm_coordinate
                "\"FARM_REG_TIME\" INTEGER NOT NULL ," + // 7: farm_reg_time
                "\"FARM_EFFECTIVE_TIME\" INTEGER NOT NULL ," + // 8: farm_effective_time
                "\"FARM_STATE\" INTEGER NOT NULL );"); // 9: farm_state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FARM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FarmBean entity) {
        // Clearing first leaves every slot NULL, so a string skipped below is written as SQL NULL
        // rather than as a value left over from the previous entity.
        stmt.clearBindings();
        // Slots are 1-based: the column with Properties ordinal n goes to slot n+1.
        stmt.bindLong(1, entity.getIsSelect());
        stmt.bindLong(2, entity.getFarm_id());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getState());
 
        String farm_name = entity.getFarm_name();
        // A null name is not bound and stays NULL from clearBindings; farm_addr and
        // farm_coordinate below are handled the same way.
        if (farm_name != null) {
            stmt.bindString(5, farm_name);
        }
 
        String farm_addr = entity.getFarm_addr();
        if (farm_addr != null) {
            stmt.bindString(6, farm_addr);
        }
 
        String farm_coordinate = entity.getFarm_coordinate();
        if (farm_coordinate != null) {
            stmt.bindString(7, farm_coordinate);
        }
        stmt.bindLong(8, entity.getFarm_reg_time());
        stmt.bindLong(9, entity.getFarm_effective_time());
        stmt.bindLong(10, entity.getFarm_state());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FarmBean entity) {
        // Same bindings as the DatabaseStatement overload, applied to the raw Android statement;
        // the two bodies must stay identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getIsSelect());
        stmt.bindLong(2, entity.getFarm_id());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getState());
 
        String farm_name = entity.getFarm_name();
        if (farm_name != null) {
            stmt.bindString(5, farm_name);
        }
 
        String farm_addr = entity.getFarm_addr();
        if (farm_addr != null) {
            stmt.bindString(6, farm_addr);
        }
 
        String farm_coordinate = entity.getFarm_coordinate();
        if (farm_coordinate != null) {
            stmt.bindString(7, farm_coordinate);
        }
        stmt.bindLong(8, entity.getFarm_reg_time());
        stmt.bindLong(9, entity.getFarm_effective_time());
        stmt.bindLong(10, entity.getFarm_state());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the second column, so for a row that starts at offset 10 it is read from
        // column 11.
        return cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public FarmBean readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-fields constructor in column order; only the three
        // text columns are checked for NULL before reading.
        FarmBean entity = new FarmBean( //
            cursor.getInt(offset + 0), // isSelect
            cursor.getLong(offset + 1), // farm_id
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // state
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // farm_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // farm_addr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // farm_coordinate
            cursor.getLong(offset + 7), // farm_reg_time
            cursor.getLong(offset + 8), // farm_effective_time
            cursor.getInt(offset + 9) // farm_state
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FarmBean entity, int offset) {
        // Refills an existing entity in place, using the same offsets and null handling as the
        // constructing overload and overwriting every field.
        entity.setIsSelect(cursor.getInt(offset + 0));
        entity.setFarm_id(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setFarm_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFarm_addr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFarm_coordinate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFarm_reg_time(cursor.getLong(offset + 7));
        entity.setFarm_effective_time(cursor.getLong(offset + 8));
        entity.setFarm_state(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FarmBean entity, long rowId) {
        // Because _id aliases the rowid, the row id returned by the insert is the stored key, so
        // it is written into farm_id and also returned.
        entity.setFarm_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FarmBean entity) {
        // Returns null only for a null entity; otherwise the farm id is returned boxed, even for
        // an entity that has never been stored.
        if(entity != null) {
            return entity.getFarm_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FarmBean entity) {
        // Throws for every entity, whatever its state.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations on stored FarmBean rows.
        return true;
    }
    
}
