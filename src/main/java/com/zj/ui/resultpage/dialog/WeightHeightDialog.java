/*
 * setData must run before the dialog is created, because onCreateDialog builds the views from the
 * values it stores. A unit button reads the current field in pounds or centimetres through
 * readWeight or readHeight, switches the unit, shows the same value in the new unit and tells the
 * listener. The positive button reports both fields in those units. onDismiss notifies the
 * listener on every close, after a confirm as well as a cancel.
 */
package com.zj.ui.resultpage.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zj.ui.resultpage.R;
import com.zj.ui.resultpage.utils.UnitConverter;

/**
 * Asks for weight (lb or kg) and height (cm, or ft and in). Values go in and come back in pounds
 * and centimetres; 0 means not entered. Weight unit 0 is lb and 1 is kg; height unit 3 is ft and
 * in, any other is cm.
 */
public class WeightHeightDialog extends DialogFragment {
    private WeightHeightListener listener;
    private int weightUnit;
    private int heightUnit;
    /**
     * These are the starting values from setData; once the dialog exists, the edit fields hold the
     * current values.
     */
    private double weight;
    private double height;
    private String positiveText;
    private int selectedPosition;

    private EditText weightEdit, cmEdit, feetEdit, inchEdit;
    private TextView lbView, kgView, cmView, feetInchView;
    private View cmLayout, feetInchLayout;

    public void setData(int weightUnit, double weight, int heightUnit, double height, WeightHeightListener listener) {
        setData(weightUnit, weight, heightUnit, height, listener, null);
    }

    /**
     * A null positiveText labels the button NEXT.
     */
    public void setData(int weightUnit, double weight, int heightUnit, double height, WeightHeightListener listener, String positiveText) {
        this.weightUnit = weightUnit;
        this.weight = weight;
        this.heightUnit = heightUnit;
        this.height = height;
        this.listener = listener;
        this.positiveText = positiveText;
    }

    /**
     * 0 puts the cursor in the weight field, 1 in the height field.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rp_dialog_weight_height, null);
        weightEdit = (EditText) view.findViewById(R.id.et_weight);
        cmEdit = (EditText) view.findViewById(R.id.et_height_cm);
        feetEdit = (EditText) view.findViewById(R.id.et_height_ft);
        inchEdit = (EditText) view.findViewById(R.id.et_height_in);
        lbView = (TextView) view.findViewById(R.id.tv_unit_lb);
        kgView = (TextView) view.findViewById(R.id.tv_unit_kg);
        cmView = (TextView) view.findViewById(R.id.tv_unit_cm);
        feetInchView = (TextView) view.findViewById(R.id.tv_unit_ft_in);
        cmLayout = view.findViewById(R.id.ly_height_cm);
        feetInchLayout = view.findViewById(R.id.ly_height_ft_in);

        lbView.setOnClickListener(v -> changeWeightUnit(0));
        kgView.setOnClickListener(v -> changeWeightUnit(1));
        cmView.setOnClickListener(v -> changeHeightUnit(0));
        feetInchView.setOnClickListener(v -> changeHeightUnit(3));
        // These use the views found above, so they must come after the findViewById calls.
        showWeight(weight);
        showHeight(height);
        (selectedPosition == 1 ? (heightUnit == 3 ? feetEdit : cmEdit) : weightEdit).requestFocus();

        String positive = positiveText != null ? positiveText : getString(R.string.rp_next);
        return new AlertDialog.Builder(getActivity(), R.style.rp_profile_dialog_theme).setView(view)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Values are read at click time in pounds and centimetres, so
                            // switching units in the dialog does not change what the listener
                            // receives.
                            listener.onWeightHeightChanged(readWeight(), readHeight());
                        }
                    }
                })
                .setNegativeButton(R.string.rp_CANCEL, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Runs for either button and for back or outside taps, since the positive button also
            // dismisses the dialog.
            listener.onDialogDismissed();
        }
    }

    private void changeWeightUnit(int unit) {
        // Clicking the already selected unit does nothing, so nothing is converted and the
        // listener is not told.
        if (unit == weightUnit) {
            return;
        }
        // Must read before weightUnit changes, because readWeight interprets the field with the
        // current unit.
        double pounds = readWeight();
        weightUnit = unit;
        showWeight(pounds);
        if (listener != null) {
            listener.onUnitTypeChanged(unit);
        }
    }

    private void changeHeightUnit(int unit) {
        if (unit == heightUnit) {
            return;
        }
        // Read before heightUnit changes, since readHeight picks the cm or feet and inch fields by
        // the current unit.
        double cm = readHeight();
        heightUnit = unit;
        showHeight(cm);
        if (listener != null) {
            listener.onHeightUnitChanged(unit);
        }
    }

    private void showWeight(double pounds) {
        // An empty or zero weight shows an empty field; otherwise the shown value is rounded to
        // two places by format.
        weightEdit.setText(pounds > 0 ? format(2, UnitConverter.poundsToKg(pounds, weightUnit)) : "");
        select(lbView, weightUnit == 0);
        select(kgView, weightUnit == 1);
    }

    private void showHeight(double cm) {
        boolean feetInch = heightUnit == 3;
        cmLayout.setVisibility(feetInch ? View.GONE : View.VISIBLE);
        feetInchLayout.setVisibility(feetInch ? View.VISIBLE : View.GONE);
        cmEdit.setText(cm > 0 ? format(1, cm) : "");
        // The cm field and the feet and inch fields are filled on every call, and only visibility
        // picks which one is seen.
        Pair<Integer, Double> split = UnitConverter.splitFeetInches(UnitConverter.normalizeLength(cm, 3));
        feetEdit.setText(cm > 0 ? String.valueOf(split.first) : "");
        inchEdit.setText(cm > 0 ? format(1, split.second) : "");
        select(cmView, !feetInch);
        select(feetInchView, feetInch);
    }

    /**
     * Pounds, whatever unit is shown.
     */
    private double readWeight() {
        return UnitConverter.kgToPounds(parse(weightEdit), weightUnit);
    }

    /**
     * Centimetres, whatever unit is shown.
     */
    private double readHeight() {
        if (heightUnit == 3) {
            // Feet are turned into inches before the conversion back to centimetres; for example 5
            // ft 10 in becomes 70 inches.
            return UnitConverter.denormalizeLength(parse(feetEdit) * 12 + parse(inchEdit), 3);
        }
        return parse(cmEdit);
    }

    private static double parse(EditText edit) {
        try {
            // An empty or non-numeric field parses as 0, which callers treat as not entered.
            return Double.parseDouble(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String format(int places, double value) {
        // stripTrailingZeros then toPlainString drop zeros without exponent notation, so a value
        // like 180.0 shows as 180 and not 1.8E+2.
        return new java.math.BigDecimal(UnitConverter.formatDecimal(places, value)).stripTrailingZeros().toPlainString();
    }

    private void select(TextView view, boolean selected) {
        view.setTextColor(selected ? getResources().getColor(R.color.rp_text_color) : Color.parseColor("#979797"));
        view.setBackgroundResource(selected ? R.drawable.rp_bg_unit_selected : R.drawable.rp_bg_unit_un_selected);
    }

    /**
     * Weight in pounds, height in centimetres; 0 or less means not entered.
     */
    public interface WeightHeightListener {
        void onWeightHeightChanged(double weight, double height);

        void onDialogDismissed();

        /**
         * Gets 0 for lb or 1 for kg.
         */
        void onUnitTypeChanged(int weightUnit);

        /**
         * Gets 0 for cm or 3 for feet and inches.
         */
        void onHeightUnitChanged(int heightUnit);
    }
}
