/*
 * Tablet display for the quick calculator result. It shows a zero amount when the view is created.
 * When a result arrives, it shows the formatted amount in the enhanced colour and builds an
 * instruction line from the payments and length labels. On reset it goes back to zero and the
 * normal colour. The overrides are hooks from QuickCalcMainAbstractFragment, and each one looks up
 * its views in mRootView again instead of caching them.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.quickcalc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.quickcalc.QuickCalcMainAbstractFragment;
import com.evvolio.mobiledealerconnect.common.utils.CurrencyFormatter;
import com.evvolio.mobiledealerconnect.common.util.ResourceStrings;
import com.evvolio.mobiledealerconnect.common.widget.AutoResizeCustomTextView;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.util.Locale;

public class QuickCalcMainFragment extends QuickCalcMainAbstractFragment {

    /**
     * Use this factory method to create a new instance of main fragment.
     *
     * @return A new instance of fragment QuickCalcMainFragment.
     */
    public static QuickCalcMainFragment newInstance() {
        return new QuickCalcMainFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The inherited mRootView must be set by the time the lookup below runs.
        super.onViewCreated(view, savedInstanceState);

        AutoResizeCustomTextView resultText = mRootView.findViewById(R.id.quick_calc_result_textview);

        // The screen starts with CurrencyFormatter's rendering of 0.0, the same value that
        // resetCalculationResult writes back.
        resultText.setText(CurrencyFormatter.format(0.0));
    }

    @Override
    protected void showCalculationResult(float result, String payments, String length) {
        //format and show
        ((TextView) mRootView.findViewById(R.id.quick_calc_result_dollar_textview)).setTextColor(getResources().getColor(R.color.quick_calc_result_text_enanched));

        AutoResizeCustomTextView resultText = mRootView.findViewById(R.id.quick_calc_result_textview);
        // The float result is formatted the same way as the zero placeholder, so the display
        // switches between the two with the same formatting.
        resultText.setText(CurrencyFormatter.format(result));
        resultText.setTextColor(getResources().getColor(R.color.quick_calc_result_text_enanched));

        TextView resultTextInstructions = mRootView.findViewById(R.id.quick_calc_result_panel_instructions_textview);
        // Payments are upper-cased with Locale.US, while length uses the device's default locale,
        // so the casing of length follows that locale's rules.
        String paymentsText = payments.toUpperCase(Locale.US);
        String lengthText = length.toUpperCase();
        // Both upper-cased labels are put into the instructions string resource as its two format
        // arguments.
        resultTextInstructions.setText(ResourceStrings.format(mContext,R.string.quick_calc_result_instructions, paymentsText, lengthText));
    }

    @Override
    protected void resetCalculationResult() {
        ((TextView) mRootView.findViewById(R.id.quick_calc_result_dollar_textview)).setTextColor(getResources().getColor(R.color.quick_calc_result_text));

        AutoResizeCustomTextView resultText = mRootView.findViewById(R.id.quick_calc_result_textview);
        // The amount goes back to the zero shown at creation, and the colours go back to the
        // normal ones. The instruction text is left as it is.
        resultText.setText(CurrencyFormatter.format(0.0));
        resultText.setTextColor(getResources().getColor(R.color.quick_calc_result_text));
    }

    @Override
    protected TextView getResultView() {
        // This returns the same view that the methods above write the amount into.
        return mRootView.findViewById(R.id.quick_calc_result_textview);
    }
}
