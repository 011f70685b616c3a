/*
 * Checks the finance sections against a DealerServer that is started before each test and stopped
 * after it. calculate() fills in the quick calculator and returns its result text. page() waits
 * for a portal WebView either to load a URL or to show its error view, and returns whichever
 * appeared. The tests sign in as the dealer or the limited user, then open sections through
 * TestSupport.open or the activity's show methods.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.DealerServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinanceTest {
    private DealerServer mServer;
    private MainActivityTablet mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void signInDealer() {
        mActivity = TestSupport.signIn("dealer", "harvest1", "1234");
    }

    private void open(int entry) {
        TestSupport.open(mActivity, entry);
    }

    private String text(int id) {
        return text(mActivity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Types amount, rate and term, picks the frequency by spinner index, presses calculate and
     * returns the result as displayed.
     */
    private String calculate(String amount, String rate, String months, int frequency) {
        TestSupport.type(mActivity, R.id.quick_calc_amount_edittext, amount);
        TestSupport.type(mActivity, R.id.quick_calc_rate_edittext, rate);
        TestSupport.type(mActivity, R.id.quick_calc_term_edittext, months);
        ((Spinner) mActivity.findViewById(R.id.quick_calc_frequency_spinner)).setSelection(frequency);
        mActivity.findViewById(R.id.quick_calc_calculate_button).performClick();
        return text(R.id.quick_calc_result_textview);
    }

    private String page() {
        WebView page = mActivity.findViewById(R.id.web_portal_view);
        // Waits for either outcome, so the same helper serves both successful loads and refusals.
        TestSupport.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null || TestSupport.shown(mActivity, R.id.web_portal_error));
        String url = shadowOf(page).getLastLoadedUrl();
        return url != null ? url : text(R.id.web_portal_error);
    }

    @Test
    public void quickCalcPaymentResetAndRules() {
        signInDealer();
        open(R.string.section_db_quickcalc);
        // Monthly annuity: rate 0.5% a month gives 10000 × 0.005 / (1 − 1.005^−60) = 193.33.
        assertEquals("193.33", calculate("10000", "6", "60", 0));
        assertEquals("Payment for MONTHLY payments over 60 MONTHS", text(R.id.quick_calc_result_panel_instructions_textview));
        mActivity.findViewById(R.id.quick_calc_reset_button).performClick();
        assertEquals("0.00", text(R.id.quick_calc_result_textview));

        // Index 1 fits quarterly payments: 12 months give 4 payments at 2%, 10000 × 0.02 / (1 −
        // 1.02^−4) = 2,626.24.
        assertEquals("2,626.24", calculate("10000", "8", "12", 1));
        // At 0% the amount is split evenly: 24 months are 8 quarters, and 12000 / 8 = 1,500.00.
        assertEquals("1,500.00", calculate("12000", "0", "24", 1));
        // An empty amount yields 0.00 rather than an error.
        assertEquals("0.00", calculate("", "8", "12", 1));
    }

    @Test
    public void creditStatusDetailsAndSubmitPage() {
        signInDealer();
        open(R.string.section_db_credit_app_status);
        ListView list = mActivity.findViewById(R.id.credit_app_status_list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // The item at position 1 opens a dialog with the application's id and name as title, and
        // its state and date as message.
        list.performItemClick(null, 1, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("CA-24022 Green Acres", text(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_title)));
        assertEquals("In review\n2024-03-11", text(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)));

        open(R.string.section_db_submit_credit_app);
        // Each portal section loads its URL with a token for that section appended.
        assertEquals("https://portal.example/creditapp?token=dealer.creditapp.1", page());
    }

    @Test
    public void portalPagesOpenWithToken() {
        signInDealer();
        open(R.string.section_db_thd);
        assertEquals("https://portal.example/thd?token=dealer.thd.1", page());
        open(R.string.section_db_etim);
        assertEquals("https://portal.example/etim?token=dealer.etim.2", page());
    }

    @Test
    public void refusedTokenAndServerDown() {
        mActivity = TestSupport.signIn("limited", "harvest2", "1234");
        mActivity.showWebETIM();
        // When the server refuses the token, the error view shows the server's message instead of
        // loading a page.
        assertEquals("Dealer D300 has no access to etim", page());

        mServer.stop();
        mActivity.showWebCMS();
        // With the server down, the portal shows a fixed error text and the credit status list
        // shows its empty-state message.
        assertEquals("The page could not be opened.", page());
        mActivity.showCreditAppStatus();
        TestSupport.waitFor(() -> text(R.id.credit_app_status_empty).startsWith("The credit"));
    }
}
