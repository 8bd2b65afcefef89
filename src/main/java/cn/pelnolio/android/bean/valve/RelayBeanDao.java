/*
 * Maps RelayBean objects to rows of the RELAY_BEAN SQLite table for greenDAO, keyed by the long
 * relays_id stored in the _id column. The static createTable and dropTable manage the schema.
 * bindValues copies an entity's 21 fields into an insert or update statement, and the readEntity
 * methods copy a cursor row back into an entity. Property ordinals, the column order in
 * createTable, the bind indexes (ordinal plus one) and the cursor offsets (ordinal added to the
 * given offset) must all stay in step. Changing one without the others shifts every later value
 * into the wrong field.
 */
package cn.pelnolio.android.bean.valve;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.pelnolio.android.bean.map.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RELAY_BEAN".
*/
public class RelayBeanDao extends AbstractDao<RelayBean, Long> {

    /**
     * Table name for this DAO; the SQL in createTable and dropTable spells it out literally, so a
     * rename must change all three places.
     */
    public static final String TABLENAME = "RELAY_BEAN";

    /**
     * Properties of entity RelayBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is flagged as the primary key and lives in the _id column; since SQLite treats
         * an INTEGER PRIMARY KEY as the rowid, this value is also the row id of the stored row.
         */
        public final static Property Relays_id = new Property(0, long.class, "relays_id", true, "_id");
        public final static Property Farm_id = new Property(1, long.class, "farm_id", false, "FARM_ID");
        public final static Property Relays_name = new Property(2, String.class, "relays_name", false, "RELAYS_NAME");
        public final static Property Relays_order = new Property(3, int.class, "relays_order", false, "RELAYS_ORDER");
        public final static Property Relays_type = new Property(4, int.class, "relays_type", false, "RELAYS_TYPE");
        public final static Property Rtu_id = new Property(5, int.class, "rtu_id", false, "RTU_ID");
        public final static Property Channel_id = new Property(6, int.class, "channel_id", false, "CHANNEL_ID");
        public final static Property Farmland_id = new Property(7, int.class, "farmland_id", false, "FARMLAND_ID");
        public final static Property Farmland_name = new Property(8, String.class, "farmland_name", false, "FARMLAND_NAME");
        public final static Property Relays_pressure = new Property(9, float.class, "relays_pressure", false, "RELAYS_PRESSURE");
        public final static Property Relays_voltage = new Property(10, int.class, "relays_voltage", false, "RELAYS_VOLTAGE");
        public final static Property Start_time = new Property(11, long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(12, long.class, "end_time", false, "END_TIME");
        public final static Property Last_irrigation = new Property(13, float.class, "last_irrigation", false, "LAST_IRRIGATION");
        public final static Property Relays_state = new Property(14, int.class, "relays_state", false, "RELAYS_STATE");
        public final static Property Relays_output = new Property(15, float.class, "relays_output", false, "RELAYS_OUTPUT");
        public final static Property Ins_flow_id = new Property(16, int.class, "ins_flow_id", false, "INS_FLOW_ID");
        public final static Property Pressure_range = new Property(17, int.class, "pressure_range", false, "PRESSURE_RANGE");
        public final static Property Design_pressure = new Property(18, int.class, "design_pressure", false, "DESIGN_PRESSURE");
        public final static Property Overload_pressure = new Property(19, int.class, "overload_pressure", false, "OVERLOAD_PRESSURE");
        /**
         * Ordinal 20 is the last, so a row has 21 columns; a new property would take ordinal 21, a
         * new column at the end of createTable, bind index 22 and cursor offset 21.
         */
        public final static Property SetStatusTime = new Property(20, long.class, "setStatusTime", false, "SET_STATUS_TIME");
    }


    /**
     * Builds the DAO without a session; the second constructor also passes the DaoSession it
     * belongs to.
     */
    public RelayBeanDao(DaoConfig config) {
        super(config);
    }
    
    public RelayBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow Property ordinal order; only RELAYS_NAME and FARMLAND_NAME allow NULL,
        // matching the two String fields, while every primitive field is declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RELAY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: relays_id
                "\"FARM_ID\" INTEGER NOT NULL ," + // 1: farm_id
                "\"RELAYS_NAME\" TEXT," + // 2: relays_name
                "\"RELAYS_ORDER\" INTEGER NOT NULL ," + // 3: relays_order
                "\"RELAYS_TYPE\" INTEGER NOT NULL ," + // 4: relays_type
                "\"RTU_ID\" INTEGER NOT NULL ," + // 5: rtu_id
                "\"CHANNEL_ID\" INTEGER NOT NULL ," + // 6: channel_id
                "\"FARMLAND_ID\" INTEGER NOT NULL ," + // 7: farmland_id
                "\"FARMLAND_NAME\" TEXT," + // 8: farmland_name
                "\"RELAYS_PRESSURE\" REAL NOT NULL ," + // 9: relays_pressure
                "\"RELAYS_VOLTAGE\" INTEGER NOT NULL ," + // 10: relays_voltage
                "\"START_TIME\" INTEGER NOT NULL ," + // 11: start_time
                "\"END_TIME\" INTEGER NOT NULL ," + // 12: end_time
                "\"LAST_IRRIGATION\" REAL NOT NULL ," + // 13: last_irrigation
                "\"RELAYS_STATE\" INTEGER NOT NULL ," + // 14: relays_state
                "\"RELAYS_OUTPUT\" REAL NOT NULL ," + // 15: relays_output
                "\"INS_FLOW_ID\" INTEGER NOT NULL ," + // 16: ins_flow_id
                "\"PRESSURE_RANGE\" INTEGER NOT NULL ," + // 17: pressure_range
                "\"DESIGN_PRESSURE\" INTEGER NOT NULL ," + // 18: design_pressure
                "\"OVERLOAD_PRESSURE\" INTEGER NOT NULL ," + // 19: overload_pressure
                "\"SET_STATUS_TIME\" INTEGER NOT NULL );"); // 20: setStatusTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this yields DROP TABLE "RELAY_BEAN", which fails when the table is
        // absent; true inserts IF EXISTS before the name.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELAY_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity; bind indexes are 1-based, so
     * each field's index is its Property ordinal plus one, for example setStatusTime at ordinal 20
     * is bound at 21.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RelayBean entity) {
        // Clearing first matters because the statement can be reused: a null relays_name or
        // farmland_name skips its bind, and only a cleared slot then holds NULL instead of the
        // previous entity's text.
        stmt.clearBindings();
        // The key is a primitive long and is always bound, so an insert writes the entity's
        // current relays_id, 0 included, rather than leaving SQLite to pick one.
        stmt.bindLong(1, entity.getRelays_id());
        stmt.bindLong(2, entity.getFarm_id());
 
        String relays_name = entity.getRelays_name();
        if (relays_name != null) {
            stmt.bindString(3, relays_name);
        }
        stmt.bindLong(4, entity.getRelays_order());
        stmt.bindLong(5, entity.getRelays_type());
        stmt.bindLong(6, entity.getRtu_id());
        stmt.bindLong(7, entity.getChannel_id());
        stmt.bindLong(8, entity.getFarmland_id());
 
        String farmland_name = entity.getFarmland_name();
        if (farmland_name != null) {
            stmt.bindString(9, farmland_name);
        }
        // Float fields are widened to double for the REAL column; readEntity narrows them back
        // with getFloat, so a value such as 1.5f comes back unchanged.
        stmt.bindDouble(10, entity.getRelays_pressure());
        stmt.bindLong(11, entity.getRelays_voltage());
        stmt.bindLong(12, entity.getStart_time());
        stmt.bindLong(13, entity.getEnd_time());
        stmt.bindDouble(14, entity.getLast_irrigation());
        stmt.bindLong(15, entity.getRelays_state());
        stmt.bindDouble(16, entity.getRelays_output());
        stmt.bindLong(17, entity.getIns_flow_id());
        stmt.bindLong(18, entity.getPressure_range());
        stmt.bindLong(19, entity.getDesign_pressure());
        stmt.bindLong(20, entity.getOverload_pressure());
        stmt.bindLong(21, entity.getSetStatusTime());
    }

    /**
     * Same bindings as the overload above, for a plain Android SQLiteStatement instead of
     * greenDAO's DatabaseStatement; the two bodies must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RelayBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRelays_id());
        stmt.bindLong(2, entity.getFarm_id());
 
        String relays_name = entity.getRelays_name();
        if (relays_name != null) {
            stmt.bindString(3, relays_name);
        }
        stmt.bindLong(4, entity.getRelays_order());
        stmt.bindLong(5, entity.getRelays_type());
        stmt.bindLong(6, entity.getRtu_id());
        stmt.bindLong(7, entity.getChannel_id());
        stmt.bindLong(8, entity.getFarmland_id());
 
        String farmland_name = entity.getFarmland_name();
        if (farmland_name != null) {
            stmt.bindString(9, farmland_name);
        }
        stmt.bindDouble(10, entity.getRelays_pressure());
        stmt.bindLong(11, entity.getRelays_voltage());
        stmt.bindLong(12, entity.getStart_time());
        stmt.bindLong(13, entity.getEnd_time());
        stmt.bindDouble(14, entity.getLast_irrigation());
        stmt.bindLong(15, entity.getRelays_state());
        stmt.bindDouble(16, entity.getRelays_output());
        stmt.bindLong(17, entity.getIns_flow_id());
        stmt.bindLong(18, entity.getPressure_range());
        stmt.bindLong(19, entity.getDesign_pressure());
        stmt.bindLong(20, entity.getOverload_pressure());
        stmt.bindLong(21, entity.getSetStatusTime());
    }

    /**
     * Reads only the primary key, from the first of this entity's columns at the given offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from one row, reading column offset plus ordinal for each field; the
     * offset lets this entity's columns start later in a wider row, so with offset 3 relays_id
     * comes from column 3 and setStatusTime from column 23.
     */
    @Override
    public RelayBean readEntity(Cursor cursor, int offset) {
        // Nullable text columns are tested with isNull and become null; primitive columns are read
        // directly, relying on their NOT NULL declaration.
        RelayBean entity = new RelayBean( //
            cursor.getLong(offset + 0), // relays_id
            cursor.getLong(offset + 1), // farm_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // relays_name
            cursor.getInt(offset + 3), // relays_order
            cursor.getInt(offset + 4), // relays_type
            cursor.getInt(offset + 5), // rtu_id
            cursor.getInt(offset + 6), // channel_id
            cursor.getInt(offset + 7), // farmland_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // farmland_name
            cursor.getFloat(offset + 9), // relays_pressure
            cursor.getInt(offset + 10), // relays_voltage
            cursor.getLong(offset + 11), // start_time
            cursor.getLong(offset + 12), // end_time
            cursor.getFloat(offset + 13), // last_irrigation
            cursor.getInt(offset + 14), // relays_state
            cursor.getFloat(offset + 15), // relays_output
            cursor.getInt(offset + 16), // ins_flow_id
            cursor.getInt(offset + 17), // pressure_range
            cursor.getInt(offset + 18), // design_pressure
            cursor.getInt(offset + 19), // overload_pressure
            cursor.getLong(offset + 20) // setStatusTime
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, using the same offsets and null
     * handling as the constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, RelayBean entity, int offset) {
        entity.setRelays_id(cursor.getLong(offset + 0));
        entity.setFarm_id(cursor.getLong(offset + 1));
        entity.setRelays_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRelays_order(cursor.getInt(offset + 3));
        entity.setRelays_type(cursor.getInt(offset + 4));
        entity.setRtu_id(cursor.getInt(offset + 5));
        entity.setChannel_id(cursor.getInt(offset + 6));
        entity.setFarmland_id(cursor.getInt(offset + 7));
        entity.setFarmland_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRelays_pressure(cursor.getFloat(offset + 9));
        entity.setRelays_voltage(cursor.getInt(offset + 10));
        entity.setStart_time(cursor.getLong(offset + 11));
        entity.setEnd_time(cursor.getLong(offset + 12));
        entity.setLast_irrigation(cursor.getFloat(offset + 13));
        entity.setRelays_state(cursor.getInt(offset + 14));
        entity.setRelays_output(cursor.getFloat(offset + 15));
        entity.setIns_flow_id(cursor.getInt(offset + 16));
        entity.setPressure_range(cursor.getInt(offset + 17));
        entity.setDesign_pressure(cursor.getInt(offset + 18));
        entity.setOverload_pressure(cursor.getInt(offset + 19));
        entity.setSetStatusTime(cursor.getLong(offset + 20));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RelayBean entity, long rowId) {
        // SQLite's new row id becomes the entity's key; because _id is the INTEGER PRIMARY KEY,
        // rowId equals the _id value just written.
        entity.setRelays_id(rowId);
        return rowId;
    }
    
    /**
     * Boxes the primitive relays_id; null comes back only for a null entity, so an entity that was
     * never inserted still reports whatever relays_id it holds.
     */
    @Override
    public Long getKey(RelayBean entity) {
        if(entity != null) {
            return entity.getRelays_id();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(RelayBean entity) {
        // The non-Null primary key can't be check, it has value default.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
