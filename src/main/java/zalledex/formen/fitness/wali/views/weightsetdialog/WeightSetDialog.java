/*
 * A dialog for entering one weight for a date. setupViews wires the buttons and dismiss callbacks,
 * and loadData finds and fills the views; both are hooks of ProfileDialog. The date starts at
 * today or at the value from setDate and then follows the date strip. save converts the typed
 * number to kg and hands a WeightRecord to the listener. Tapping the unit closes the dialog and
 * asks the listener to change the unit for the current date.
 */
package zalledex.formen.fitness.wali.views.weightsetdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.AppPrefs;

import com.cylalor.thirtydaylib.model.WeightRecord;

import org.joda.time.LocalDate;

/**
 * Enters one weight for a day picked on the date strip (up to today). The weight is typed in the
 * stored weight unit and reported in kg; tapping the unit asks the host to change it.
 */
public class WeightSetDialog extends ProfileDialog {

    /**
     * When false, the date strip is hidden and the date stays at today or at the value from
     * setDate.
     */
    private final boolean showDatePicker;
    private final OnWeightSetListener listener;
    private OnDialogDismissListener dismissListener;
    /**
     * setDate only changes this field, so it preselects a day on the strip only if it is called
     * before loadData.
     */
    private LocalDate date = new LocalDate();
    private HorizontalDatePicker datePicker;
    private EditText weightEdit;
    private TextView unitText;
    private TextView dateText;

    public WeightSetDialog(Context context, boolean showDatePicker, OnWeightSetListener listener) {
        super(context);
        this.showDatePicker = showDatePicker;
        this.listener = listener;
    }

    public void setOnDialogDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    @Override
    int getLayoutResId() {
        return R.layout.ws_dialog_weight_set;
    }

    /**
     * Buttons must be set before the dialog is created.
     */
    @Override
    void setupViews() {
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.rp_save), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save();
            }
        });
        // Cancel has no handler of its own.
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.rp_CANCEL), (OnClickListener) null);
        // Runs on any dismissal, including the one made by the unit tap. It tells both listeners,
        // onDialogClosed first and then the separate dismiss listener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDialogClosed();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    @Override
    void loadData() {
        datePicker = (HorizontalDatePicker) findViewById(R.id.date_picker);
        weightEdit = (EditText) findViewById(R.id.et_weight);
        unitText = (TextView) findViewById(R.id.tv_unit);
        dateText = (TextView) findViewById(R.id.tv_date);

        datePicker.setVisibility(showDatePicker ? View.VISIBLE : View.GONE);
        datePicker.setSelectedDate(date);
        // Picking another day updates both the field and the label, so save uses the picked day.
        datePicker.setSelectedDateChangeListener(new DateAdapter.OnDateChangedListener() {
            @Override
            public void onDateChanged(LocalDate oldDate, LocalDate newDate) {
                date = newDate;
                showDate();
            }
        });
        showDate();
        // Unit 0 is pounds and any other value shows kg, which matches the conversion in save.
        unitText.setText(AppPrefs.getWeightUnit(getContext()) == 0 ? R.string.rp_lb : R.string.rp_kg);
        unitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed, and the listener gets the date still selected.
                dismiss();
                if (listener != null) {
                    listener.onChangeUnit(date);
                }
            }
        });
    }

    private void showDate() {
        dateText.setText(date.toString());
    }

    /**
     * Empty or unreadable input saves nothing.
     */
    private void save() {
        // The typed text is passed through formatDecimal before parseDouble. Without a listener,
        // nothing is saved.
        String text = DecimalFormatUtils.formatDecimal(weightEdit.getText().toString());
        if (text.length() == 0 || listener == null) {
            return;
        }
        int unit = AppPrefs.getWeightUnit(getContext());
        double weight = Double.parseDouble(text);
        // With unit 0 the typed value is taken as pounds and passed through lbToKg; any other unit
        // is already kg.
        double kg = unit == 0 ? WeightUnits.lbToKg(weight) : weight;
        // The record's time is the chosen date at the current time of day, and 0 is passed as its
        // first argument.
        listener.onWeightRecordAdded(new WeightRecord(0, kg, date.toDateTimeAtCurrentTime().getMillis()));
    }

    public interface OnWeightSetListener {
        /**
         * record.weight is in kg.
         */
        void onWeightRecordAdded(WeightRecord record);

        void onChangeUnit(LocalDate date);

        void onDialogClosed();

        void onUnitChanged(int unit);
    }

    public interface OnDialogDismissListener {
        void onDismiss();
    }
}
