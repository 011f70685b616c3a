package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.util.Pair;

import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Initial quality / CPDP helpers: which reports count as new, and opening a report.
 */
public class InitialQualityManager {

    private InitialQualityManager() {
    }

    /** The status of the reports the bell and the report badge count. */
    public static int getNotificationReportStatus() {
        return SurveyReport.STATUS_NEW;
    }

    /** The report types the bell and the report badge count. */
    public static List<String> getNotificationReportTypes() {
        return Arrays.asList(SurveyReport.TYPE_INITIAL_QUALITY, SurveyReport.TYPE_CPDP);
    }

    /**
     * Opens the questionnaire of the report; archived reports open read-only. The context is the
     * application context, since the calling dialog is dismissed at once.
     */
    public static void showQuestionnaireFromReport(Context context, SurveyReport report, MainNavigationView bridge) {
        DataProvider.getInstance().runInBackground(() -> Pair.create(
                SurveyManager.readEquipments(context, "reportId=?", report.getReportId()),
                SurveyManager.readQuestionnaire(context, report.getReportType(), report.getReportTypeId())), found -> {
            if (!found.first.isEmpty() && found.second != null) {
                bridge.showQuestionnaireFragment(found.second, found.first.get(0), found.first.get(0)
                        .getCurrentReport(report.getReportType(), report.getReportId()).isArchived(), report.getReportType(), report.getReportId());
            }
        });
    }
}
