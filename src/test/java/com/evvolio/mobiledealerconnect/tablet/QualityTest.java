package com.evvolio.mobiledealerconnect.tablet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.widget.ReportButton;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;
import com.evvolio.mobiledealerconnect.tablet.adapter.NavigationMenuAdapter;
import com.evvolio.mobiledealerconnect.tablet.fragment.cpdp.QuestionnaireFragment;
import com.evvolio.mobiledealerconnect.tablet.fragment.dialog.NotificationReportDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

import stub.DealerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class QualityTest {

    private DealerServer mServer;
    private MainActivityTablet mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        Profile profile = new Profile("P100", "dealer", "agri");
        for (String id : new String[]{"wholegoods", "finance", "parts", "service", "thd", "etim", "initial_quality", "cpdp"}) {
            profile.addSection(id, id);
        }
        SessionDataManager.getInstance().setCurrentProfile(profile);
        mActivity = Robolectric.buildActivity(MainActivityTablet.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void dashboardToSubmittedReport() throws Exception {
        openDashboard();
        assertTrue(texts(R.id.layout_max_length).containsAll(List.of("Initial quality: 2", "CPDP: 1")));
        click(find(v -> v instanceof ReportButton));
        tapRow(R.id.cpdp_equipments_list, 0, 2);
        tapRow(R.id.cpdp_equipment_detail_reports, 0, 2);
        TestSupport.waitFor(() -> mActivity.getCurrentPage() instanceof QuestionnaireFragment);
        assertEquals("Active Initial quality \u203A Delivery", text(mActivity.findViewById(R.id.cpdp_questionnaire_breadcrumb)));

        answers().get(0).performClick();
        click(dialog(null).getView().findViewById(com.codetroopers.betterpickers.R.id.done_button));
        answers().get(1).performClick();
        ((AlertDialog) dialog(StatusDialogPopupFragment.class).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "OK".equals(text(answers().get(1))));
        click(mActivity.findViewById(R.id.questionnaire_next_button));
        assertEquals("Active Initial quality \u203A Operation", text(mActivity.findViewById(R.id.cpdp_questionnaire_breadcrumb)));
        answers().get(0).setText("120");
        click(mActivity.findViewById(R.id.questionnaire_next_button));
        View submit = mActivity.findViewById(R.id.questionnaire_next_button);
        TestSupport.waitFor(submit::isEnabled);
        assertEquals("Submit", text(submit));

        click(submit);
        CustomDialog confirm = (CustomDialog) dialog(CustomDialog.class);
        click(find(v -> v instanceof CheckBox));
        click(confirm.getView().findViewById(R.id.btn_right));
        TestSupport.waitFor(() -> "Report sent.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, serverStatus("R100"));
        openDashboard();
        TestSupport.waitFor(() -> texts(R.id.layout_max_length).contains("Initial quality: 1"));
    }

    private void openDashboard() {
        ExpandableListView menu = mActivity.findViewById(R.id.menu_list);
        NavigationMenuAdapter adapter = (NavigationMenuAdapter) menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getMenuChild(g, c).titleResId == R.string.section_db_initial_quality) {
                    menu.expandGroup(g);
                    menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        TestSupport.waitFor(() -> !texts(R.id.layout_max_length).isEmpty());
    }

    private void tapRow(int listId, int row, int rows) {
        TestSupport.waitFor(() -> mActivity.findViewById(listId) != null && ((ListView) mActivity.findViewById(listId)).getCount() == rows);
        ListView list = mActivity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private List<EditText> answers() {
        List<View> found = new ArrayList<>();
        collect(mActivity.getWindow().getDecorView(), v -> v.getId() == R.id.cpdp_question_answer, found);
        List<EditText> answers = new ArrayList<>();
        found.forEach(v -> answers.add((EditText) v));
        return answers;
    }

    private DialogFragment dialog(Class<?> type) {
        TestSupport.waitFor(() -> findDialog(type) != null);
        return findDialog(type);
    }

    private DialogFragment findDialog(Class<?> type) {
        for (Object fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && (type == null || type.isInstance(fragment))) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private List<String> texts(int id) {
        List<View> found = new ArrayList<>();
        View root = mActivity.findViewById(id);
        if (root != null) {
            collect(root, v -> v instanceof TextView && v.isShown(), found);
        }
        List<String> texts = new ArrayList<>();
        found.forEach(v -> texts.add(text(v)));
        return texts;
    }

    private View find(Predicate<View> test) {
        List<View> found = new ArrayList<>();
        for (DialogFragment fragment = findDialog(null); fragment != null; fragment = null) {
            collect(fragment.getDialog().getWindow().getDecorView(), test, found);
        }
        collect(mActivity.getWindow().getDecorView(), test, found);
        return found.get(0);
    }

    private static void collect(View view, Predicate<View> test, List<View> found) {
        if (test.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), test, found);
            }
        }
    }

    private static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static void click(View view) {
        view.performClick();
        TestSupport.waitFor(() -> true);
    }

    /** The report's status on the server stand-in. */
    private int serverStatus(String reportId) throws Exception {
        String text = new Scanner(new URL(mServer.getUrl() + "/quality/survey?profile=P100").openStream()).useDelimiter("\\A").next();
        JSONArray reports = new JSONObject(text).getJSONArray("reports");
        for (int i = 0; i < reports.length(); i++) {
            if (reports.getJSONArray(i).getString(0).equals(reportId)) {
                return reports.getJSONArray(i).getInt(3);
            }
        }
        return -1;
    }
}
