/*
 * An SQLiteOpenHelper that keeps one instance per application context and creates the whole schema
 * from SCHEMA in onCreate. The schema covers the collection, resource and link tables, the survey
 * tables and the parts history table. query runs raw SQL with bound arguments on the readable
 * database. Uniqueness rules live in the schema itself, such as the composite keys on the link
 * tables.
 */
package com.evvolio.mobiledealerconnect.common.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: wholegoods, collections, survey and parts history tables. Flags such
 * as storedLocally and favorite hold the text "true" or "false".
 */
public class DatabaseAccess extends SQLiteOpenHelper {

    private static final String NAME = "mobiledealerconnect.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which changes nothing, so statements
     * added to SCHEMA would not reach databases that already exist.
     */
    private static final int VERSION = 1;

    /**
     * onCreate runs these statements in array order, and only when the database file is first
     * created. The composite keys reject linking the same pair twice. Answer allows at most one
     * row per question within a report.
     */
    private static final String[] SCHEMA = {
            // wholegoods and collections
            "CREATE TABLE Collection (id TEXT PRIMARY KEY, title TEXT, description TEXT, userProfile TEXT)",
            "CREATE TABLE DocumentToCollection (collections TEXT, documents TEXT, PRIMARY KEY (collections, documents))",
            "CREATE TABLE CollectionToImage (collections TEXT, images TEXT, PRIMARY KEY (collections, images))",
            "CREATE TABLE CollectionToVideo (collections TEXT, videos TEXT, PRIMARY KEY (collections, videos))",
            "CREATE TABLE Document (documentID TEXT PRIMARY KEY, title TEXT, thumbnail TEXT, mimeType TEXT,"
                    + " url TEXT, storedLocally TEXT DEFAULT 'false')",
            "CREATE TABLE Image (imageID TEXT PRIMARY KEY, title TEXT, thumbnail TEXT, mimeType TEXT,"
                    + " url TEXT, storedLocally TEXT DEFAULT 'false')",
            "CREATE TABLE Video (videoID TEXT PRIMARY KEY, title TEXT, thumbnail TEXT, mimeType TEXT,"
                    + " url TEXT, storedLocally TEXT DEFAULT 'false')",
            "CREATE TABLE Content (contentID TEXT PRIMARY KEY, title TEXT, thumbnail TEXT, mimeType TEXT,"
                    + " image TEXT, contentService TEXT, description TEXT, favorite TEXT DEFAULT 'false', data BLOB)",
            // survey
            "CREATE TABLE Questionnaire (questionnaireID TEXT PRIMARY KEY, reportType TEXT, reportTypeId TEXT,"
                    + " title TEXT)",
            "CREATE TABLE QuestionnaireSection (sectionID TEXT PRIMARY KEY, questionnaire TEXT, title TEXT,"
                    + " position INTEGER)",
            "CREATE TABLE Question (databaseId INTEGER PRIMARY KEY AUTOINCREMENT, questionIdServer TEXT,"
                    + " questionnaireSection TEXT, title TEXT, type TEXT, position INTEGER, required INTEGER,"
                    + " UNIQUE (questionIdServer, questionnaireSection))",
            "CREATE TABLE Answer (answerId INTEGER PRIMARY KEY AUTOINCREMENT, questionIdDb INTEGER,"
                    + " reportIdDb TEXT, questionIdServer TEXT, value TEXT, UNIQUE (reportIdDb, questionIdServer))",
            "CREATE TABLE SurveyReport (databaseId INTEGER PRIMARY KEY AUTOINCREMENT, reportId TEXT UNIQUE,"
                    + " reportType TEXT, reportTypeId TEXT, status INTEGER, serialNumber TEXT, sent TEXT DEFAULT 'true',"
                    + " model TEXT, image TEXT, pips TEXT)",
            // parts track and trace history, one serialized search result per PSO number
            "CREATE TABLE PartsHistory (pso INTEGER PRIMARY KEY, items BLOB, savedAt INTEGER)"};

    private static DatabaseAccess sInstance;

    /**
     * getInstance compares this context with the current application context to decide whether to
     * build a new instance.
     */
    private final Context mContext;

    private DatabaseAccess(Context context) {
        super(context, NAME, null, VERSION);
        mContext = context;
    }

    /**
     * One instance per application (a new application, as in each test, gets a new one).
     */
    public static synchronized DatabaseAccess getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The check uses identity (!=), so a different application context replaces the stored
        // instance.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new DatabaseAccess(appContext);
        }
        return sInstance;
    }

    /**
     * Runs the query at once on the calling thread; never returns null.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        // The selection arguments bind to the ? placeholders in order. getReadableDatabase opens
        // the database, or creates it through onCreate on first use.
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The statements run one by one; a failing statement throws and stops the remaining ones.
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No released version has an older schema yet.
    }
}
