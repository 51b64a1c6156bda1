/*
 * Stores game text in one SQLite table and retrieves it by substring. saveToDatabase appends rows
 * of boards text, and search finds rows that contain a key and returns, at random, one of the
 * values that follow that key. The constructor opens the writable database at once, so
 * SQLiteOpenHelper runs onCreate or onUpgrade before any other method uses the shared database
 * field.
 */
package circle.game.database.ml;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import circle.game.utils.Sound;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MachineLearning extends SQLiteOpenHelper{
    private final static String DATABASE_NAME = "machine_learning.db";
    private final static int DATABASE_VERSION = 7;
    private final SQLiteDatabase database;
    private final static String SEARCH = "boards";

    private static final String TABLE_LEARNING_CREATE =
            "CREATE TABLE tbl_machine_learning( "+
                    "_id    INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL, foreign_id INTEGER NOT NULL, "+
                    "boards TEXT (20000) NOT NULL"+
                    " )";

    public Sound sound;

    /**
     * Joins every row's _id, not foreign_id, into comma-separated text and trims the trailing
     * comma; an empty table gives "".
     */
    public String getForeignIDs()
    {
        String query = "SELECT _id FROM tbl_machine_learning";

        Cursor cursor = database.rawQuery(query, null );
        String values = "";
        if (cursor.moveToFirst()) {
            do {
                values += cursor.getString(0) + ",";
            } while (cursor.moveToNext());

        }
        cursor.close();
        if (values.length() > 0) {
            values = values.substring(0, values.length() - 1);
        }
        return values;
    }


    /**
     * The version argument, not DATABASE_VERSION, decides when onUpgrade runs.
     */
    public MachineLearning(Context context, int version) {
        super(context, DATABASE_NAME, null, version);
        database =  this.getWritableDatabase();
        sound = new Sound(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_LEARNING_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all stored rows. tbl_boards is dropped as well, although onCreate
        // never recreates it.
        db.execSQL("DROP TABLE IF EXISTS tbl_machine_learning");
        db.execSQL("DROP TABLE IF EXISTS tbl_boards");
        onCreate(db);
    }

    public void saveToDatabase(String foreignId, String boards)
    {
        if(boards.length() == 0)
            return;

        // Only _id has a uniqueness constraint, and SQLite assigns it here, so REPLACE inserts a
        // new row on every call, even for a repeated foreign_id.
        SQLiteStatement stmt = database.compileStatement("REPLACE INTO tbl_machine_learning"+
                "(foreign_id, boards) values (?, ?)");
        stmt.bindString(1, foreignId);
        stmt.bindString(2, boards);
        stmt.executeInsert();
        stmt.close();

        if (Build.MANUFACTURER.equals("itel")) {
            String checkpoint = "PRAGMA wal_checkpoint(full)";
            Cursor cursor = database.rawQuery(checkpoint, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String search(String key)
    {
        List<String> values = new ArrayList<>();
        String query = "SELECT * FROM tbl_machine_learning WHERE " +
                SEARCH +  " LIKE ?";
        // SQLite's LIKE is case-insensitive for ASCII, so contains rechecks each returned row with
        // exact case.
        Cursor cursor = database.rawQuery(query, new String[]{"%" + key + "%"});
        if (cursor.moveToFirst()) {
            do {
                // Column 2 is boards, following the column order in the CREATE TABLE statement.
                String boards = cursor.getString(2);
                if(boards.contains(key)) {
                    int offset = 0;

                    // collect the text between '=' and '_' after each occurrence of key
                    try {
                        while (true) {
                            // Example: boards "k1=ab_k2=cd_" with key "k1" gives start 3, end 5
                            // and the value "ab"; the next search from offset 1 finds nothing and
                            // the loop ends. A missing "_" makes substring throw, which stops
                            // collecting from that row only.
                            offset = boards.indexOf(key, offset);
                            if (offset < 0) {
                                break;
                            }
                            int start = boards.indexOf("=", offset) + 1;
                            int end = boards.indexOf("_", start);

                            values.add(boards.substring(start, end));
                            offset++;
                        }
                    }catch (Exception ex){
                    }
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        if(values.size() > 0){
            // Picks uniformly among the values gathered from all matching rows; when none were
            // gathered, the method falls through and returns "".
            Random rand = new Random();
            int pos = rand.nextInt(values.size());
            return  values.get(pos);
        }
        return  "";
    }
}
