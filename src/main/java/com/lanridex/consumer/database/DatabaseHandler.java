/*
 * Keeps one profile image as a BLOB in a single-table SQLite database, always under the fixed name
 * profile_image. Add_Image inserts a row, Get_image reads the first matching row back, and
 * deleteAll empties the table. Each method opens the database itself and closes it before
 * returning.
 */
package com.lanridex.consumer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "database_name";

    // Table Names
    private static final String DB_TABLE = "table_image";


    // column names
    private static final String KEY_NAME = "image_name";
    private static final String KEY_IMAGE = "image_data";

    private static final String PROFILE_IMAGE_NAME = "profile_image";

    // Table create statement
    private static final String CREATE_TABLE_IMAGE = "CREATE TABLE " + DB_TABLE + "("+ KEY_NAME + " TEXT," + KEY_IMAGE + " BLOB);";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_TABLE_IMAGE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS "+DB_TABLE);

        // create new tables
        onCreate(db);
    }

    /**
     * Existing rows are kept, so after two calls the table holds two profile_image rows; the row
     * id that insert returns is not checked.
     */
    public void Add_Image(byte[] image) {
        // Get the Data Repository in write mode
        SQLiteDatabase db = getWritableDatabase();


        // Create a new map of values, where column names are the keys
        ContentValues cv = new ContentValues();
        cv.put(KEY_NAME, PROFILE_IMAGE_NAME);
        cv.put(KEY_IMAGE, image);

        // Insert the new row
        db.insert(DB_TABLE, null, cv);

        db.close();
    }



    /**
     * Returns null when no row matches or when any exception occurs. With several matching rows it
     * returns whichever row the cursor yields first, since the query has no ORDER BY.
     */
    public byte[] Get_image(  )
    {
        SQLiteDatabase db = getReadableDatabase();
        byte[] data=null;
        Cursor cr=null;
        try{
            cr=db.query(DB_TABLE,new String[]{KEY_NAME,KEY_IMAGE},KEY_NAME+"=?",new String[]{PROFILE_IMAGE_NAME}, null,null,null,null);
            if (cr != null) {
                cr.moveToFirst();
            }

            if(cr.getCount() > 0)
            {

                // Index 1 is image_data because the projection lists the name column first and the
                // image column second.
                data= cr.getBlob(1);

            }

        }catch (Exception e)
        {
            data = null;
        }finally {
            // The cursor and the database are closed in finally, so they are released on the
            // exception path as well.
            if (cr != null) {
                cr.close();
            }
            db.close();
        }


        return data;
    }

    public void deleteAll(){
        SQLiteDatabase db = getWritableDatabase();
        db.delete(DB_TABLE, null, null);
        db.close();
    }


}
