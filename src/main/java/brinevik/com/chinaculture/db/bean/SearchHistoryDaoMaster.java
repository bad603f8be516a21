/*
 * Ties the schema version to its one DAO. The constructors register SearchHistoryBeanDao, and
 * newSession hands the resulting config map to a session. The OpenHelper subclasses create the
 * table on first open; DevOpenHelper also drops and recreates it on upgrade.
 */
package brinevik.com.chinaculture.db.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the "searchHistory" schema (version 1): creates its tables and opens sessions.
 */
public class SearchHistoryDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers; raising it makes an existing database run onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SearchHistoryBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        SearchHistoryBeanDao.dropTable(db, ifExists);
    }

    public SearchHistoryDaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public SearchHistoryDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration puts the DAO's config in daoConfigMap, which every session reads, so it
        // must happen before newSession.
        registerDaoClass(SearchHistoryBeanDao.class);
    }

    public SearchHistoryDaoSession newSession() {
        // With the Session identity scope, loading the same row twice in one session gives the
        // same object.
        return new SearchHistoryDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public SearchHistoryDaoSession newSession(IdentityScopeType type) {
        return new SearchHistoryDaoSession(db, type, daoConfigMap);
    }

    /** The name SearchHistoryManager opens its session by. */
    public SearchHistoryDaoSession createSession() {
        return newSession();
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // With ifNotExists false, CREATE TABLE fails if the table already exists.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping deletes every saved search before onCreate recreates the table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
