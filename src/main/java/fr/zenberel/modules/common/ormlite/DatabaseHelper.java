/*
 * Opens the SQLite file through OrmLite at schema version 4. When the file is first created, it
 * builds three tables: push categories, push messages and agenda events. An upgrade from an older
 * version only logs the two version numbers and leaves every table as it was.
 */
package fr.zenberel.modules.common.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import fr.zenberel.modules.common.agenda.AgendaEvent;
import fr.zenberel.modules.common.notification.core.model.PushCategory;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.utils.Logger;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    // name of the database file
    private static final String DATABASE_NAME = "Zenberel.sqlite";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 4;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        Logger.info("Instanciating DatabaseHelper");
    }

    /**
     * Called by the open helper only when the database file does not exist yet. A SQLException
     * from any table is logged and rethrown unchecked, so opening the database fails instead of
     * going on with some tables missing.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Logger.info("Create database structure");

        try {
            TableUtils.createTable(connectionSource, PushCategory.class);
            TableUtils.createTable(connectionSource, PushMessage.class);
            TableUtils.createTable(connectionSource, AgendaEvent.class);
        } catch (SQLException e) {
            Logger.error("Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs when the stored version is below DATABASE_VERSION, for example 3 to 4. Nothing is
     * altered here, so raising the version without adding migration steps keeps the old columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Logger.info("Update database from %d to %d", oldVersion, newVersion);
    }
}
