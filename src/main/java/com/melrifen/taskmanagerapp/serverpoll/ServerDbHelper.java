/*
 * Opens the servers database at schema version 5. A new database gets the full servers table in
 * one statement, lastchecked included. An existing database opened at an older version runs only
 * the ALTER that adds lastchecked, whatever oldVersion is.
 */
package com.melrifen.taskmanagerapp.serverpoll;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ServerDbHelper extends SQLiteOpenHelper {

    public ServerDbHelper(Context context) {
		// Raising this version number makes Android call onUpgrade on databases created at a lower
		// one.
		super(context, "servers_db.sqlite", null, 5);
    }

	private static void createServersTable(SQLiteDatabase db) {
		db.execSQL("create table servers (id integer primary key"
				+ " autoincrement not null,name text,host text,"
				+ "queryport int,motd text,"
				+ "maxplayers int,minplayers int,players "
				+ "text,ping int,version text,onlinetimes int"
				+ ",checkedtimes int,online text,port int,"
				+ "minequery int,lastchecked int);");
	}

    private static void addLastCheckedColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE servers ADD lastchecked int;");
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		createServersTable(db);
    }

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
        addLastCheckedColumn(db);
	}
}
