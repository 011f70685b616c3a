/*
 * Syncs the quality survey between the server and the local SQLite database. sync downloads
 * questionnaires, sections, questions, reports and answers and writes them in one transaction,
 * while the read methods rebuild reports, equipments and questionnaires from joined rows. Answers
 * are saved locally as they are given. Sending archives a report and marks it unsent, and
 * sendPending posts every unsent report, marking each one sent only when the server replies.
 * Database work runs through DataProvider's background runner and server calls through
 * NetworkManager, and every call needs a signed-in profile.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportGroupedCount;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's survey kept in the database, with the answers given. A submitted report
 * has sent 'false' until the server has it.
 */
public class SurveyManager {

    /**
     * Maps each array in the server JSON to its target table. Targets with a column list take the
     * values in that column order; the two bare table names take one value for every column in the
     * table's own order.
     */
    private static final String[][] ROWS = {{"questionnaires", "Questionnaire"}, {"sections", "QuestionnaireSection"},
            {"questions", "Question (questionIdServer, questionnaireSection, title, type, position, required)"},
            {"reports", "SurveyReport (reportId, reportType, reportTypeId, status, serialNumber, model, image, pips)"},
            {"answers", "Answer (reportIdDb, questionIdServer, value)"}};

    private static SurveyManager sInstance;

    /**
     * Set by sync from the survey's region field, and kept unchanged when the server call fails.
     */
    private boolean mRegionNafta;

    private SurveyManager() {
    }

    public static synchronized SurveyManager getInstance() {
        if (sInstance == null) {
            sInstance = new SurveyManager();
        }
        return sInstance;
    }

    /** In the NAFTA region the questionnaire hides the PIP title and count. */
    public boolean isRegionNafta() {
        return mRegionNafta;
    }

    /** Runs read at once when fromDB or offline; online, again once the survey is stored. */
    public void load(Context context, boolean fromDB, Runnable read) {
        // When online and fromDB are both true, read runs twice: once now from stored data and
        // again after the sync. When offline, it runs only once.
        boolean online = Checks.isNetworkConnected(context);
        if (fromDB || !online) {
            read.run();
        }
        if (online) {
            sync(context, read);
        }
    }

    /** Stores the survey of the profile's dealer; done runs on the main thread, also when that fails. */
    public void sync(Context context, Runnable done) {
        call("/quality/survey?profile=" + profileId(), null, survey -> DataProvider.getInstance().runInBackground(() -> {
            // A failed call gives a null survey, which leaves the region flag and the stored rows
            // untouched.
            mRegionNafta = survey != null ? "NAFTA".equals(survey.optString("region")) : mRegionNafta;
            // done runs whatever store returns, so callers re-read the database even when nothing
            // new arrived.
            return survey != null && store(db(context), survey);
        }, ok -> done.run()));
    }

    /** Archives the report, with the e-agreement among its answers, then sendPending. */
    public void send(Context context, SurveyReport report, boolean eAgreement, DataProvider.ResultCallback<Boolean> sent) {
        saveAnswer(context, report.getReportId(), "eAgreement", String.valueOf(eAgreement));
        // Status archived with sent false is exactly what sendPending selects.
        DataProvider.getInstance().runInBackground(() -> update(context, "status=?, sent=?", SurveyReport.STATUS_ARCHIVED, "false",
                report.getReportId()), ok -> sendPending(context, sent));
    }

    /** Sends the reports waiting for the connection; sent hears of each whether it went (offline: false). */
    public void sendPending(Context context, DataProvider.ResultCallback<Boolean> sent) {
        // When offline, reports false once, without reading the database.
        if (!Checks.isNetworkConnected(context)) {
            sent.onSuccess(false);
            return;
        }
        // sent is called once per report; when no report is pending, it is not called at all.
        DataProvider.getInstance().runInBackground(() -> readReports(context, "sent=?", "false"), reports -> {
            for (SurveyReport report : reports) {
                Map<String, Object> request = new HashMap<>();
                request.put("profile", profileId());
                request.put("reportId", report.getReportId());
                request.put("answers", report.getAnswers());
                call("/quality/submit", new JSONObject(request), answer -> DataProvider.getInstance().runInBackground(() ->
                        answer != null && update(context, "sent=?", "true", report.getReportId()), sent));
            }
        });
    }

    /** Replaces the stored answer; an empty value removes it. */
    public static void saveAnswer(Context context, String reportId, String questionId, String value) {
        DataProvider.getInstance().runInBackground(() -> {
            // Deleting first makes a repeated answer replace the old one rather than add a second
            // row.
            db(context).delete("Answer", "reportIdDb=? AND questionIdServer=?", new String[]{reportId, questionId});
            if (Checks.hasText(value)) {
                // questionIdDb is looked up from the stored question and is null when that
                // question is not stored yet; store later refills it.
                db(context).execSQL("INSERT INTO Answer (questionIdDb, reportIdDb, questionIdServer, value) VALUES"
                        + " ((SELECT databaseId FROM Question WHERE questionIdServer=?),?,?,?)", new Object[]{questionId, reportId, questionId, value});
            }
            return true;
        }, null);
    }

    public static List<SurveyReport> readReports(Context context, String where, String... args) {
        List<SurveyReport> reports = new ArrayList<>();
        // LEFT JOIN gives one row per answer, or a single row with null answer columns for a
        // report without answers. The answer columns follow SurveyReport's own columns, at indexes
        // 10 and 11.
        Cursor c = db(context).rawQuery("SELECT SurveyReport.*, questionIdServer, value FROM SurveyReport"
                + " LEFT JOIN Answer ON reportIdDb=reportId WHERE " + where + " ORDER BY databaseId", args);
        SurveyReport report = null;
        while (c.moveToNext()) {
            // A change of reportId from the previous row starts a new report.
            if (report == null || !report.getReportId().equals(c.getString(1))) {
                report = new SurveyReport(c.getString(1), c.getString(2), c.getString(3), c.getInt(4), c.getString(5));
                reports.add(report);
            }
            // A report without answers gets one call here with a null question id and a null
            // value.
            report.setAnswer(c.getString(10), c.getString(11));
        }
        c.close();
        return reports;
    }

    /** The equipments of the reports matching the condition, each with all its reports. */
    public static List<Equipment> readEquipments(Context context, String where, String... args) {
        List<Equipment> equipments = new ArrayList<>();
        // DISTINCT gives one row per equipment. pips is comma-separated, so a,b becomes a list of
        // two, and the image is stored under the key white.
        Cursor c = db(context).rawQuery("SELECT DISTINCT serialNumber, model, image, pips FROM SurveyReport WHERE " + where, args);
        while (c.moveToNext()) {
            equipments.add(new Equipment(c.getString(0), c.getString(1), Collections.singletonMap("white", c.getString(2)),
                    Arrays.asList(TextUtils.split(c.getString(3), ",")), readReports(context, "serialNumber=?", c.getString(0))));
        }
        c.close();
        return equipments;
    }

    /** The stored questionnaire of the type and type id (a LIKE pattern); null when none. */
    public static Questionnaire readQuestionnaire(Context context, String reportType, String reportTypeId) {
        // The LEFT JOIN keeps a section without questions as one row whose question columns are
        // null. Sorting by section position keeps each section's rows together.
        Cursor c = db(context).rawQuery("SELECT questionnaireID, reportTypeId, sectionID, s.title, questionIdServer, q.title, type,"
                + " required FROM Questionnaire JOIN QuestionnaireSection s ON questionnaire=questionnaireID"
                + " LEFT JOIN Question q ON questionnaireSection=sectionID WHERE reportType=? AND reportTypeId LIKE ?"
                + " ORDER BY s.position, q.position", new String[]{reportType, reportTypeId});
        Questionnaire questionnaire = null;
        QuestionnaireSection section = null;
        while (c.moveToNext()) {
            if (questionnaire == null) {
                // The questionnaire id and type id come from the first row alone.
                questionnaire = new Questionnaire(c.getString(0), reportType, c.getString(1));
            }
            if (section == null || !section.getId().equals(c.getString(2))) {
                section = new QuestionnaireSection(c.getString(2), c.getString(3));
                questionnaire.getSections().add(section);
            }
            if (!c.isNull(4)) {
                // required is stored as an integer, and only 1 means true.
                section.getQuestions().add(new Question(c.getString(4), c.getString(5), c.getString(6), c.getInt(7) == 1));
            }
        }
        c.close();
        return questionnaire;
    }

    public static List<SurveyReportGroupedCount> readCounts(Context context, int status) {
        List<SurveyReportGroupedCount> counts = new ArrayList<>();
        // One count per report type that has reports with the status, ordered by type descending.
        Cursor c = db(context).rawQuery("SELECT reportType, COUNT(*) FROM SurveyReport WHERE status=? GROUP BY reportType"
                + " ORDER BY reportType DESC", new String[]{String.valueOf(status)});
        while (c.moveToNext()) {
            counts.add(new SurveyReportGroupedCount(c.getString(0), c.getInt(1)));
        }
        c.close();
        return counts;
    }

    /** Stored rows stay (answers given here too), but the reports the server has are replaced. */
    private static boolean store(SQLiteDatabase db, JSONObject survey) {
        // All writes share one transaction. Reports already sent are deleted so the server's
        // copies replace them, while unsent reports and their answers stay.
        db.beginTransaction();
        try {
            db.delete("SurveyReport", "sent=?", new String[]{"true"});
            for (String[] table : ROWS) {
                JSONArray rows = survey.getJSONArray(table[0]);
                for (int i = 0; i < rows.length(); i++) {
                    Object[] values = new Object[rows.getJSONArray(i).length()];
                    for (int j = 0; j < values.length; j++) {
                        values[j] = rows.getJSONArray(i).get(j);
                    }
                    // One placeholder per value, so a three-value row becomes VALUES (?,?,?). OR
                    // IGNORE skips a row that clashes with a stored one under a unique constraint,
                    // so the stored row wins.
                    db.execSQL("INSERT OR IGNORE INTO " + table[1] + " VALUES (" + TextUtils.join(",", Collections.nCopies(values.length, "?")) + ")", values);
                }
            }
            // Relinks every answer to the database id of its question once the question rows are
            // in place.
            db.execSQL("UPDATE Answer SET questionIdDb=(SELECT databaseId FROM Question q WHERE q.questionIdServer=Answer.questionIdServer)");
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            Logger.error(e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /** The server's answer, null when the call failed. */
    private static void call(String path, JSONObject body, DataProvider.ResultCallback<JSONObject> result) {
        // All three outcomes report through result: the reply on success, and null on a network
        // error or an error status.
        NetworkManager.getInstance().sendJson(path, body, null, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                result.onSuccess(json);
            }

            @Override
            public void onError(String message) {
                result.onSuccess(null);
            }

            @Override
            public void onStatusError(int statusCode) {
                result.onSuccess(null);
            }
        });
    }

    private static boolean update(Context context, String columns, Object... values) {
        // columns is a SET fragment with placeholders; values fill those first and end with the
        // report id, as in update(context, "sent=?", "true", id).
        db(context).execSQL("UPDATE SurveyReport SET " + columns + " WHERE reportId=?", values);
        return true;
    }

    private static SQLiteDatabase db(Context context) {
        return DatabaseAccess.getInstance(context).getWritableDatabase();
    }

    private static String profileId() {
        // Reads the profile held by SessionDataManager for the running session.
        return SessionDataManager.getInstance().getCurrentProfile().getProfileId();
    }
}
