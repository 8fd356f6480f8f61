/*
 * Creates and opens the SQLite file for collected albums: one table whose rows carry album fields,
 * an integer flag marking whether the album is currently collected, and three spare text columns.
 */
package com.lorvidor.melonmedia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏专辑
 */
public class CollectionDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "melon_video_collections";

    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "melon_collection";

    /*
     * _id:标识ID id:专辑id title:专辑标题 logo:专辑logo videoType:专辑类型 flag:收藏标识
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + " ( " + "_id"
            + " integer primary key autoincrement," + "id" + " text," + "title" + " text," + "intro" + " text,"
            + "logo" + " text," + "video_type" + " text," + "flag" + " integer,"+"temp1"+" text,"+"temp2"+" text,"+"temp3"+" text)";

    public CollectionDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file is first created; "if not exists" keeps it from failing
        // if the table is already there.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
