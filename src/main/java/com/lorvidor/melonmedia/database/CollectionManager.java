/*
 * Reads and writes collected albums in the helper's table through one lazily created instance.
 * Collecting works by toggling: the first toggle for an id inserts a row with flag 1, later
 * toggles flip the flag between 1 and 0, and rows are never deleted here. So getAllCollections
 * also returns albums whose flag is 0, while getFlaggedCollections and isCollected go by flag 1.
 * Each method opens the database, reads through a cursor, closes it and swallows exceptions raised
 * while querying.
 */
package com.lorvidor.melonmedia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvidor.melonmedia.database.bean.Collection;
import com.quavinor.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class CollectionManager {

    private CollectionDBHelper dbHelper;

    public static CollectionManager getInstance() {
        return CollectionManagerHolder.INSTANCE;
    }

    /**
     * Holder静态类
     * 
     */
    private static class CollectionManagerHolder {
        private static final CollectionManager INSTANCE = new CollectionManager();
    }

    private CollectionManager() {
        // Only the helper is built here; every public method opens the database itself and closes
        // it again.
        dbHelper = new CollectionDBHelper(AppContext.getContext());
    }

    /**
     * 获取所有收藏数据
     * 
     * @return
     */
    public List<Collection> getAllCollections() {

        Cursor cursor = null;

        List<Collection> collections = new ArrayList<Collection>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {

            // The query has no ORDER BY, so the list follows SQLite's row order, reversed by the
            // loop below.
            cursor = db.rawQuery("select * from " + CollectionDBHelper.TABLE_NAME, null);

            if (cursor.getCount() != 0) {

                // Walks from the last row back to the first; moveToPrevious past the first row
                // makes isBeforeFirst true, which ends the loop.
                cursor.moveToLast();

                while (!cursor.isBeforeFirst()) {

                    Collection collection = new Collection();

                    collection.id = cursor.getString(cursor.getColumnIndex("id"));
                    collection.title = cursor.getString(cursor.getColumnIndex("title"));
                    collection.intro = cursor.getString(cursor.getColumnIndex("intro"));
                    collection.logo = cursor.getString(cursor.getColumnIndex("logo"));
                    collection.videoType = cursor.getString(cursor.getColumnIndex("video_type"));

                    collection.reservedOne = cursor.getString(cursor.getColumnIndex("temp1"));
                    collection.reservedTwo = cursor.getString(cursor.getColumnIndex("temp2"));
                    collection.reservedThree = cursor.getString(cursor.getColumnIndex("temp3"));

                    collection.collected = cursor.getInt(cursor.getColumnIndex("flag"));

                    // Skips a Collection equal to one already added, as judged by
                    // Collection.equals.
                    if (!collections.contains(collection))
                        collections.add(collection);

                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {

        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }

        // An exception while reading rows ends the loop, and the rows gathered so far are still
        // returned.
        db.close();
        return collections;
    }

    /**
     * 获取带有收藏标识的数据
     * 
     * @return
     */
    public List<Collection> getFlaggedCollections() {

        Cursor cursor = null;

        List<Collection> collections = new ArrayList<Collection>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {

            // The column's integer affinity makes SQLite compare the text '1' as the number 1, so
            // only rows with flag 1 are returned.
            cursor = db.rawQuery("select * from " +CollectionDBHelper.TABLE_NAME + " where flag = '1'", null);

            if (cursor.getCount() != 0) {

                cursor.moveToLast();

                while (!cursor.isBeforeFirst()) {

                    Collection collection = new Collection();

                    collection.id = cursor.getString(cursor.getColumnIndex("id"));
                    collection.title = cursor.getString(cursor.getColumnIndex("title"));
                    collection.intro = cursor.getString(cursor.getColumnIndex("intro"));
                    collection.logo = cursor.getString(cursor.getColumnIndex("logo"));
                    collection.videoType = cursor.getString(cursor.getColumnIndex("video_type"));

                    collection.reservedOne = cursor.getString(cursor.getColumnIndex("temp1"));
                    collection.reservedTwo = cursor.getString(cursor.getColumnIndex("temp2"));
                    collection.reservedThree = cursor.getString(cursor.getColumnIndex("temp3"));
                    
                    collection.collected = cursor.getInt(cursor.getColumnIndex("flag"));

                    if (!collections.contains(collection))
                        collections.add(collection);

                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {

        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }

        db.close();
        return collections;
    }

    public boolean isCollected(String id) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql = "select * from " + CollectionDBHelper.TABLE_NAME + " where id = ?";

        Cursor cursor = null;

        try {

            cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });

            if (cursor.getCount() != 0) {

                cursor.moveToLast();

                // When several rows share the id, the flag of the last row in cursor order
                // decides.
                int isCollect = cursor.getInt(cursor.getColumnIndex("flag"));

                return isCollect == 1;
            }

        } catch (Exception e) {

            // On a query failure the database is closed here, because this path never reaches the
            // close after the try.
            db.close();

            return false;

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        db.close();

        // Reached when no row has this id, so an album never toggled counts as not collected.
        return false;
    }

    public void toggleCollection(Collection collection) {
        Cursor cursor = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql = "select * from " + CollectionDBHelper.TABLE_NAME + " where id = ?";

        try {

            cursor = db.rawQuery(sql, new String[] { String.valueOf(collection.id) });

            if (cursor.getCount() != 0) {

                cursor.moveToLast();

                // Any flag value other than 1 counts as not collected, so the toggle then writes
                // 1.
                boolean isCollect = cursor.getInt(cursor.getColumnIndex("flag")) == 1;

                ContentValues values = new ContentValues();

                values.put("flag", isCollect ? 0 : 1);

                // Updates every row with this id. Example: a flag of 1 becomes 0, and the next
                // toggle sets it back to 1.
                db.update(CollectionDBHelper.TABLE_NAME, values, "id = ? ", new String[] { collection.id });

            } else {

                // Album fields are written only on this first insert; later toggles change just
                // the flag and never refresh title, logo or the other fields.
                ContentValues values = new ContentValues();

                values.put("id", collection.id);
                values.put("title", collection.title);
                values.put("intro",collection.intro);
                values.put("logo", collection.logo);
                values.put("video_type", collection.videoType);
                values.put("flag", 1);
                values.put("temp1", collection.reservedOne);
                values.put("temp2", collection.reservedTwo);
                values.put("temp3", collection.reservedThree);

                // The insert runs in a transaction that is marked successful before it ends, so
                // the new row is committed.
                db.beginTransaction();

                db.insert(CollectionDBHelper.TABLE_NAME, null, values);

                db.setTransactionSuccessful();

                db.endTransaction();
            }

        } catch (Exception e) {

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        db.close();

    }
}
