/*
 * Opens the app's SQLite database "NewConcept" at schema version 2 through Anko's
 * ManagedSQLiteOpenHelper and defines its single Word table. The nested factory hands back the
 * instance that the constructor recorded, building one on the application context only when none
 * exists yet, so callers share one helper. onCreate builds the full version 2 table directly,
 * while onUpgrade brings an existing table forward by adding the update_time column.
 */
package com.galbevel.newconcept.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import kotlin.TuplesKt;

import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper;
import org.jetbrains.anko.db.SqlTypesKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class DatabaseHelper extends ManagedSQLiteOpenHelper {

    /**
     * Returns null until the constructor has run once; the factory relies on that null to decide
     * whether to build the helper.
     */
    public final static DatabaseHelper getInstance() {
        return instance;
    }

    private static DatabaseHelper instance;

    public static final com.galbevel.newconcept.database.DatabaseHelper.Factory factory = new com.galbevel.newconcept.database.DatabaseHelper.Factory();

    private DatabaseHelper(Context context) {
        super(context, "NewConcept", null, 2);
        // Recording itself here is what lets later factory calls reuse this object instead of
        // opening a second helper.
        instance = this;
    }

    public void onCreate(@Nullable SQLiteDatabase db) {
        if (db != null) {
            // The true argument makes creation conditional on the table not existing; _id is the
            // autoincrement key, separate from the plain id column.
            DatabaseKt.createTable(db, "Word", true,
                    TuplesKt.to("_id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getAUTOINCREMENT())),
                    TuplesKt.to("id", SqlTypesKt.getINTEGER()),
                    TuplesKt.to("lesson_id", SqlTypesKt.getINTEGER()),
                    TuplesKt.to("lesson_order", SqlTypesKt.getINTEGER()),
                    TuplesKt.to("en_content", SqlTypesKt.getTEXT()),
                    TuplesKt.to("cn_content", SqlTypesKt.getTEXT()),
                    TuplesKt.to("am_phonogram", SqlTypesKt.getTEXT()),
                    TuplesKt.to("en_phonogram", SqlTypesKt.getTEXT()),
                    TuplesKt.to("en_audio", SqlTypesKt.getTEXT()),
                    TuplesKt.to("am_audio", SqlTypesKt.getTEXT()),
                    TuplesKt.to("word_order", SqlTypesKt.getINTEGER()),
                    TuplesKt.to("bookId", SqlTypesKt.getINTEGER()),
                    TuplesKt.to("update_time", SqlTypesKt.getINTEGER()));

            }
    }

    public void onUpgrade(@Nullable SQLiteDatabase db, int oldVersion, int newVersion) {
        if(db!=null){
            // Adds the one column that version 2 introduced, matching what onCreate now builds;
            // oldVersion and newVersion are not consulted.
            db.execSQL("ALTER TABLE Word ADD COLUMN update_time INTEGER ");
        }
    }

    public static final class Factory {
        public final com.galbevel.newconcept.database.DatabaseHelper getDatabase(@NotNull Context ctx) {
            com.galbevel.newconcept.database.DatabaseHelper database = com.galbevel.newconcept.database.DatabaseHelper.getInstance();
            if (database == null) {
                // Using the application context keeps the long-lived helper from holding on to an
                // Activity.
                Context applicationContext = ctx.getApplicationContext();
                database = new com.galbevel.newconcept.database.DatabaseHelper(applicationContext);
            }

            return database;
        }

        private Factory() {
        }
    }

}
