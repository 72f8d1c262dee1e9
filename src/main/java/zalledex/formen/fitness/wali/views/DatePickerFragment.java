/*
 * Shows a date picker inside a dialog fragment with cancel and set buttons, and reports the chosen
 * day through DatePickedListener as milliseconds at midnight GMT. Callers set the initial time and
 * the listener before the view is created, because setupViews reads initialTime while the layout
 * is inflated; an initial time of zero means start from now. onCreate applies the no-title style,
 * and onCreateView inflates the layout, wires the buttons and styles the window. Both buttons
 * close the dialog, but only set, and only when a listener is present, delivers a value.
 */
package zalledex.formen.fitness.wali.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import zalledex.formen.fitness.wali.R;

import com.cylalor.thirtydaylib.ads.DatePickerUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class DatePickerFragment extends DialogFragment
{
	private Activity activity;
	private DatePickedListener listener;
	private DatePicker datePicker;
	private long initialTime;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
	}

	public void setInitialTime(long initialTime)
	{
		this.initialTime = initialTime;
	}

	public void setOnDateSetListener(DatePickedListener listener)
	{
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.date_picker, null);
		setupViews(view);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_material_background_light);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.v7_alert_dialog_theme);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setupViews(View view)
	{
		datePicker = (DatePicker)view.findViewById(R.id.date_pick);
		Button cancelButton = (Button)view.findViewById(R.id.btn_cancel);
		Button setButton = (Button)view.findViewById(R.id.btn_set);

		if (android.os.Build.VERSION.SDK_INT > 10)
		{
			// Keeps the picker's own state out of the parent's saved state, so a recreated dialog
			// starts from initialTime again rather than from the date shown last.
			datePicker.setSaveFromParentEnabled(false);
		}

		final Calendar am = Calendar.getInstance();
		am.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		// The picker opens on the GMT calendar date of this instant, which near midnight can
		// differ from the local date by one day.
		am.setTimeInMillis(initialTime == 0 ? System.currentTimeMillis() : initialTime);

		datePicker.init(am.get(Calendar.YEAR), am.get(Calendar.MONTH), am.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{

			}
		});

		if(Build.VERSION.SDK_INT>=11)
		{
			DatePickerUtils.applyStyle(activity, datePicker);
		}

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				closeDialog();
			}
		});
		setButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (listener != null)
				{
					// The calendar starts at the current instant in GMT; zeroing hour through
					// millisecond below turns it into that day's GMT midnight, so picking the 5th
					// reports 00:00:00.000 GMT on the 5th.
					Calendar c = Calendar.getInstance();
					c.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
					c.set(Calendar.YEAR, datePicker.getYear());
					c.set(Calendar.MONTH, datePicker.getMonth());
					c.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
					c.set(Calendar.HOUR_OF_DAY, 0);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					listener.onDateSet(c.getTimeInMillis());
				}
				closeDialog();
			}
		});
	}

	private void closeDialog()
	{
		// Exceptions from dismiss() are printed and not rethrown.
		try
		{
			dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public interface DatePickedListener
	{
		void onDateSet(long timeMillis);
	}
}
