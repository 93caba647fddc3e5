/*
 * Keeps a per-server history of poll samples in a local SQLite file, with one table per host and
 * port. Tables are created when a sample is saved, so onCreate and onUpgrade have nothing to
 * build. saveSample records only online servers, saveSampleForced can also record offline ones,
 * and clearTables empties every table but keeps its schema.
 */
package com.melrifen.taskmanagerapp.serverpoll;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class HistoryDatabase extends SQLiteOpenHelper {

    public HistoryDatabase(Context context) {
        super(context, "histories.sqlite", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    	
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    }
    
    /**
     * Lists every table in sqlite_master and deletes all of its rows. The tables themselves stay,
     * and a database with no tables is left unchanged.
     */
    public final void clearTables() {
    	Cursor tables = getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", 
                null);
	    	
    	if(tables.moveToFirst())
    	{
    		while(!tables.isAfterLast())
    		{
    			// quoted as saveSampleForced creates it: a table named after an IP starts with a digit
    			getWritableDatabase().delete("`" + tables.getString(0).replace("`", "``") + "`", null, null);
    			tables.moveToNext();
    		}
    	}
    	tables.close();
    }

    public final void saveSample(Server server) {
        saveSampleForced(server, false);
    }

    public final void saveSampleForced(Server server, boolean ignoreOffline) {
    	// backticks in the host are doubled so the quoted table name stays one identifier
    	String table = "`"+server.getHost().replaceAll("\\.", "_").replaceAll("\\-", "").replace("`", "``") + "_" + server.getPort()+"`";
        
    	getWritableDatabase().execSQL("create table if not exists "+table+" (timestamp long,players int,latency int);");
        
        if(server.isOnline() || ignoreOffline){
	        ContentValues values = new ContentValues();
	        values.put("timestamp", System.currentTimeMillis());
	        values.put("players", server.getOnlinePlayers());
	        // Integer division stores a tenth of the ping, so 237 becomes 23.
	        values.put("latency", server.getPing() / 10);
	        
	        getWritableDatabase().insert(table, null, values);
        }
    }
}
