/*
 * Robolectric tests of the dealer incident list opened through the section_db_ot1 menu entry, each
 * run against a DealerServer started fresh in setUp. After signing in and opening the section,
 * setUp waits for the unfiltered list, so every test starts from incidents 2005, 2004, 2002 and
 * 2001. The tests change header filters, open an incident's detail dialog, create an incident, and
 * stop the server to force a failed reload. expect polls the list after each change, and inDialog
 * reads text back from whichever fragment hosts a given view.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stub.DealerServer;

import static com.evvolio.mobiledealerconnect.tablet.TestSupport.shown;
import static com.evvolio.mobiledealerconnect.tablet.TestSupport.type;
import static com.evvolio.mobiledealerconnect.tablet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Ot1Test {
    private DealerServer mServer;
    private MainActivityTablet mMain;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        mMain = TestSupport.signIn("dealer", "harvest1", "1234");
        TestSupport.open(mMain, R.string.section_db_ot1);
        expect("2005 2004 2002 2001");
    }

    @After
    public void stop() {
        mServer.stop();
    }

    @Test
    public void statusDetailsAndNewIncident() {
        ((Spinner) mMain.findViewById(R.id.dps_header_status)).setSelection(1);
        // Selecting status position 1 must leave exactly 2005 and 2001, in that order.
        expect("2005 2001");
        ListView list = mMain.findViewById(R.id.dps_incident_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Runs the main looper once so the detail dialog opened by the click is attached before
        // its fields are read.
        waitFor(() -> true);
        String text = "";
        for (String field : "incident_number part_number order_number status date comments".split(" ")) {
            // Each id is looked up by name, for example dialog_ot1_part_number; if the name were
            // missing the id would be 0, inDialog would return null and the text would contain
            // "null".
            text += " " + inDialog(mMain.getResources().getIdentifier("dialog_ot1_" + field, "id", mMain.getPackageName()));
        }
        assertEquals(" 2005 84217590 R-7762 Open 3/18/24 Label torn", text);
        mMain.findViewById(R.id.dps_new_incident_button).performClick();
        waitFor(() -> true);
        type(mMain, R.id.dps_create_part_number, "99887766");
        mMain.findViewById(R.id.dps_create_submit_button).performClick();
        // The new incident is expected at the head of the list while the status filter stays
        // applied.
        expect("2007 2005 2001");
    }

    @Test
    public void filtersTakeWholeDaysAndErrorsShow() {
        field(R.id.dps_header_part_number).setText("8421");
        expect("2005 2001");
        // Both pickers choose 15 January 2024, so the range starts and ends on one day, and 2001
        // is still expected to match.
        pick(R.id.dps_header_start_date);
        pick(R.id.dps_header_end_date);
        expect("2001");
        field(R.id.dps_header_pso_number).setText("99");
        expect("");
        // With the server gone the next filter change cannot load, which must surface the
        // load-error message in a dialog.
        mServer.stop();
        field(R.id.dps_header_pso_number).setText("5");
        waitFor(() -> mMain.getString(R.string.dps_load_error).equals(inDialog(R.id.custom_dialog_message)));
    }

    /**
     * Each header filter is a ViewGroup whose child at index 1 is the text field.
     */
    private TextView field(int id) {
        return (TextView) ((ViewGroup) mMain.findViewById(id)).getChildAt(1);
    }

    private void pick(int id) {
        field(id).performClick();
        waitFor(() -> true);
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment) mMain
                .getSupportFragmentManager().findFragmentByTag(CalendarDatePickerDialogFragment.class.getName());
        // Setting the day on the fragment and pressing its done button stands for a user's pick
        // without touching the calendar grid.
        picker.onDayOfMonthSelected(2024, Calendar.JANUARY, 15);
        picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
    }

    /**
     * Returns the text of the view with that id in the last fragment, in manager order, whose view
     * contains it, or null when no fragment has it.
     */
    private String inDialog(int id) {
        String text = null;
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(id) != null) {
                text = ((TextView) f.getView().findViewById(id)).getText().toString();
            }
        }
        return text;
    }

    private void expect(String numbers) {
        waitFor(() -> {
            ListView list = mMain.findViewById(R.id.dps_incident_list);
            String shown = "";
            // A hidden list counts as showing nothing, so its adapter is read only while it is on
            // screen.
            for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
                shown += " " + ((Incident) list.getAdapter().getItem(i)).getIncidentNumber();
            }
            // Besides matching numbers, exactly one of the list and the empty-state text must be
            // visible; for expect("") that means a hidden list with the empty text shown, or a
            // shown list with no rows and the empty text hidden.
            return numbers.equals(shown.trim()) && list.isShown() != shown(mMain, R.id.dps_empty_text);
        });
    }
}
