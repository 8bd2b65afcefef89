/*
 * Ties the three entity DAOs into one greenDAO schema at version 6. createAllTables and
 * dropAllTables run each DAO's table statement in the same order. OpenHelper creates the tables
 * when a database is first opened, and DevOpenHelper rebuilds them on any version change. The
 * constructor registers each DAO class so that newSession can hand their configs to a DaoSession,
 * and newDevSession chains these steps in one call.
 */
package cn.pelnolio.android.bean.map;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.pelnolio.android.bean.mine.FarmBeanDao;
import cn.pelnolio.android.bean.valve.RelayBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 6): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers and the base class; raising it is what sends an existing database
     * through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        FarmMapBeanDao.createTable(db, ifNotExists);
        FarmBeanDao.createTable(db, ifNotExists);
        RelayBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        FarmMapBeanDao.dropTable(db, ifExists);
        FarmBeanDao.dropTable(db, ifExists);
        RelayBeanDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row of all three tables is lost here. Tables are dropped with IF EXISTS, so
            // missing ones are skipped, then recreated empty through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }

    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so CREATE TABLE runs without IF NOT EXISTS; onCreate therefore expects
            // a database holding none of these tables.
            createAllTables(db, false);
        }
    }

    /** Initializes database. */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens or creates the database under the given name through the dev helper, so any
        // version change wipes the stored data.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up a config for each of these three classes, so each must be registered
        // here first.
        registerDaoClass(FarmMapBeanDao.class);
        registerDaoClass(FarmBeanDao.class);
        registerDaoClass(RelayBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope means that within one session, loading the same key again returns the same
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
