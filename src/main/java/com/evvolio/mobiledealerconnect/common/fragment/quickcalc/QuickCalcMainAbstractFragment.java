/*
 * Turns the four inputs into a payment per period and hands it, with the frequency label and a
 * localized term text, to the subclass's showCalculationResult; invalid input calls
 * resetCalculationResult instead. The views are found in onViewCreated from the layout inflated in
 * onCreateView. The periods per year for each frequency come from an integer array resource,
 * matched by position to the spinner's labels. Reset clears the fields, selects the first
 * frequency and clears the result.
 */
package com.evvolio.mobiledealerconnect.common.fragment.quickcalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;

/**
 * Finance quick calculator: amount, yearly rate, term in months and payment frequency give the
 * amortised payment per period.
 */
public abstract class QuickCalcMainAbstractFragment extends AbstractFragment {
    protected View mRootView;

    private EditText mAmountEdit;
    private EditText mRateEdit;
    private EditText mTermEdit;
    private Spinner mFrequencySpinner;

    protected abstract void showCalculationResult(float result, String payments, String length);

    protected abstract void resetCalculationResult();

    protected abstract TextView getResultView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_quick_calc_main_abstract, container, false);
        mView = mRootView;
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAmountEdit = mRootView.findViewById(R.id.quick_calc_amount_edittext);
        mRateEdit = mRootView.findViewById(R.id.quick_calc_rate_edittext);
        mTermEdit = mRootView.findViewById(R.id.quick_calc_term_edittext);
        mFrequencySpinner = mRootView.findViewById(R.id.quick_calc_frequency_spinner);
        ArrayAdapter<CharSequence> frequencies = ArrayAdapter.createFromResource(view.getContext(),
                R.array.quick_calc_frequency_labels, android.R.layout.simple_spinner_item);
        frequencies.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFrequencySpinner.setAdapter(frequencies);

        mRootView.findViewById(R.id.quick_calc_calculate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                calculate();
            }
        });
        mRootView.findViewById(R.id.quick_calc_reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAmountEdit.setText("");
                mRateEdit.setText("");
                mTermEdit.setText("");
                mFrequencySpinner.setSelection(0);
                resetCalculationResult();
            }
        });
    }

    private void calculate() {
        double amount = parse(mAmountEdit);
        double rate = parse(mRateEdit);
        double term = parse(mTermEdit);
        // A term that cannot be read becomes 0 months and is rejected below; a fractional term is
        // truncated, so 12.9 counts as 12.
        int months = Double.isNaN(term) ? 0 : (int) term;
        int position = mFrequencySpinner.getSelectedItemPosition();
        int[] periodsPerYear = getResources().getIntArray(R.array.quick_calc_frequency_periods_per_year);
        // An unreadable or non-positive amount, an unreadable or negative rate, a term under one
        // month, or a spinner position outside the periods array resets the result instead of
        // showing a value.
        if (Double.isNaN(amount) || Double.isNaN(rate) || amount <= 0 || rate < 0 || months < 1
                || position < 0 || position >= periodsPerYear.length) {
            resetCalculationResult();
            return;
        }
        // Periods are rounded up: 7 months at 26 periods a year gives 182 / 12 = 15.17, so 16
        // payments.
        int periods = (int) Math.ceil(months * periodsPerYear[position] / 12.0);
        double payment = payment(amount, rate, periodsPerYear[position], periods);
        String frequency = String.valueOf(mFrequencySpinner.getSelectedItem());
        String length = getResources().getQuantityString(R.plurals.quick_calc_length_months, months, months);
        showCalculationResult((float) payment, frequency, length);
    }

    /**
     * Amortised payment per period: P * r / (1 - (1 + r)^-n), with r the yearly percentage rate
     * split over the periods of a year; without interest, P / n.
     */
    static double payment(double amount, double yearlyRatePercent, int periodsPerYear, int periods) {
        // Example: 10,000 at 12 percent, with 12 periods a year over 12 periods, gives r = 0.01
        // and a payment of 10,000 * 0.01 / (1 - 1.01^-12), about 888.49; at 0 percent, 1,200 over
        // 24 periods gives 50.
        double r = yearlyRatePercent / 100.0 / periodsPerYear;
        if (r == 0) {
            return amount / periods;
        }
        return amount * r / (1 - Math.pow(1 + r, -periods));
    }

    private static double parse(EditText edit) {
        try {
            // Commas are dropped as grouping separators, so "1,250.5" reads as 1250.5; empty or
            // other text gives NaN, which calculate rejects.
            return Double.parseDouble(edit.getText().toString().trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
