/*
 * Supplies one RecyclerView item per day from startDate to endDate inclusive, showing the day of
 * month and either a short weekday name or the "today" label. Positions and dates convert through
 * startDate: getDateAt adds days and getDayIndex counts them. The selected date is drawn in the
 * main blue, days after the today field in light grey and the rest in darker grey. setSelectedDate
 * rebinds the old and new positions and then tells the listener both dates.
 */
package zalledex.formen.fitness.wali.views.weightsetdialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DateAdapter extends RecyclerView.Adapter {

    private Context context;
    private LocalDate startDate;
    private LocalDate endDate;
    private LocalDate selectedDate;

    private LocalDate today;

    private OnDateChangedListener listener;


    public DateAdapter(Context context) {
        // The default range runs from the first day of this year to the first day of next year
        // with the current date selected; a 365-day year gives 366 items.
        this(context, new LocalDate().withDayOfYear(1),
                new LocalDate().plusYears(1).withDayOfYear(1),
                new LocalDate());
    }

    public DateAdapter(Context context, LocalDate startDate, LocalDate endDate, LocalDate selectedDate) {
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        this.selectedDate = selectedDate;
        this.today = new LocalDate();
    }

    public void setToday(LocalDate today) {
        this.today = today;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDateChangedListener {
        void onDateChanged(LocalDate oldDate, LocalDate newDate);
    }

    /**
     * The range setters don't notify; HorizontalDatePicker calls notifyDataSetChanged after them.
     */
    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public LocalDate getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(LocalDate selectedDate) {
        // Setting an equal date does nothing, so the listener only hears real changes.
        if (!this.selectedDate.isEqual(selectedDate)) {
            LocalDate oldDate = this.selectedDate;
            int oldIndex = getDayIndex(this.selectedDate);
            this.selectedDate = selectedDate;
            // Both positions are rebound so the old item loses the selected colour and the new one
            // gains it.
            notifyItemChanged(oldIndex);
            notifyItemChanged(getDayIndex(this.selectedDate));
            if (listener != null) {
                listener.onDateChanged(oldDate, this.selectedDate);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DateViewHolder) holder, position);
    }

    public DateViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_item, parent, false);
        return new DateViewHolder(v);
    }

    public void bindHolder(DateViewHolder holder, int position) {

        LocalDate date = startDate.plusDays(position);
        holder.dayText.setText(date.getDayOfMonth() + "");
        // The label compares against the real current date, while the colouring below uses the
        // today field, which setToday can move.
        if (date.isEqual(new LocalDate())) {
            holder.abbrText.setText(context.getString(R.string.today));
        } else {
            holder.abbrText.setText(date.dayOfWeek().getAsShortText(context.getResources().getConfiguration().locale));
        }

        // 两个设置为一样
        if (date.isEqual(selectedDate)) {
            // The selection is checked before the future test, so a selected day after today still
            // shows blue.
            holder.dayText.setTextColor(context.getResources().getColor(R.color.td_main_blue));
            holder.abbrText.setTextColor(context.getResources().getColor(R.color.td_main_blue));
        } else if (date.isAfter(today)) {
            holder.dayText.setTextColor(context.getResources().getColor(R.color.gray_d6));
            holder.abbrText.setTextColor(context.getResources().getColor(R.color.gray_d6));
        } else {
            holder.dayText.setTextColor(context.getResources().getColor(R.color.gray_6d));
            holder.abbrText.setTextColor(context.getResources().getColor(R.color.gray_6d));
        }
    }

    @Override
    public int getItemCount() {
        // The +1 makes endDate itself an item.
        return Days.daysBetween(startDate, endDate).getDays() + 1;
    }

    public int getDayIndex(LocalDate date) {
        // Returns a negative index for dates before startDate.
        return Days.daysBetween(startDate, date).getDays();
    }

    public LocalDate getDateAt(int index) {
        return startDate.plusDays(index);
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;
        public TextView abbrText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.value_text);
            abbrText = (TextView) itemView.findViewById(R.id.abbr_text);
        }
    }
}
