/*
 * Shows a dialog with the twelve months of one year in a four-by-three grid, lets the user step
 * the year back and forward, tap a month, and on confirm passes that month's first and last dates
 * to a listener. onViewCreated names the cells once and keeps them in months, and fillCalendar
 * then re-tags and restyles those cells for each shown year. onClick moves the highlight and
 * stores selectedDate, which confirm turns into a range with pickMonthRange.
 */
package com.norlarex.orderconfirmation.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.databinding.MonthPickerDialogBinding;
import com.norlarex.orderconfirmation.utils.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Class for picking months.
 */
public class MonthPicker extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "MonthPicker";
    /**
     * Resource id used as the key under which each month cell carries its first-of-month Date
     * through setTag(int, Object).
     */
    private static final int TAG_DATE = R.integer.tag_date;

    /**
     * Kept only in this instance: the one given to the constructor, or the parent fragment found
     * on confirm.
     */
    private OnMonthPickListener onPickListener;
    private MonthPickerDialogBinding binding;
    private Locale locale;
    /**
     * Cell that currently carries the selection highlight; set by a tap or by fillCalendar when a
     * cell's month matches selectedDate.
     */
    private TextView selectedMonthView;
    /**
     * Starts as the current moment in onViewCreated, so confirming without a tap reports the
     * current month; a tap replaces it with that cell's first-of-month tag.
     */
    private Date selectedDate;
    /**
     * The twelve cells in January-to-December order; fillCalendar reads them by index, so it
     * depends on onViewCreated having filled this list first.
     */
    private final List<TextView> months = new ArrayList<>();

    /**
     * The framework recreates fragments through this constructor; the listener then comes only
     * from the parent fragment on confirm.
     */
    public MonthPicker() {}
    public MonthPicker(OnMonthPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops the dialog's title bar before the content view is inflated and returned.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = MonthPickerDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        locale = Locale.getDefault();
        DateFormat yearFormat = new SimpleDateFormat("yyyy", locale);
        DateFormat monthFormat = new SimpleDateFormat("MMMM", locale);

        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        // January 1 of the current year; the loop then steps one month per cell only to write the
        // month names.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // row
        for (int i=0; i < 4; i++) {
            // column
            for (int j=0; j < 3; j++) {
                // Expects rowsContainer to hold four ConstraintLayout rows whose first three
                // children are the month TextViews.
                TextView monthTv = (TextView) ((ConstraintLayout) binding.rowsContainer.getChildAt(i)).getChildAt(j);
                monthTv.setText(monthFormat.format(calendar.getTime()));
                monthTv.setOnClickListener(this);
                months.add(monthTv);
                calendar.add(Calendar.MONTH, 1);
            }
        }

        // Holds the shown year; the lambda below captures and changes it, while its month and day
        // stay at the current ones.
        Calendar startCalendar = Calendar.getInstance();

        View.OnClickListener clickListener = (View v) -> {
            // Next is re-enabled on every step, and fillCalendar disables it again when the shown
            // year reaches the current year.
            binding.nextBtn.setEnabled(true);
            binding.nextBtn.setAlpha(1.0f);
            // Any view other than nextBtn steps back one year.
            int year = v == binding.nextBtn ? 1 : -1;
            startCalendar.add(Calendar.YEAR, year);
            binding.today.setText(yearFormat.format(startCalendar.getTime()));
            fillCalendar(startCalendar.getTime());
        };

        binding.prevBtn.setOnClickListener(clickListener);
        binding.nextBtn.setOnClickListener(clickListener);
        binding.cancelBtn.setOnClickListener(this);
        binding.confirmBtn.setOnClickListener(this);

        binding.today.setText(yearFormat.format(startCalendar.getTime()));
        // Set before the first fill, so the current month's cell is highlighted as selected from
        // the start.
        selectedDate = startCalendar.getTime();
        fillCalendar(startCalendar.getTime());
    }

    /**
     * Fill calendar
     */
    private void fillCalendar(Date shownDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(shownDate);

        // Compares the shown date's year and month with selectedDate to restyle the last selected
        // cell; the loop below then clears every cell's background and re-highlights the cell
        // whose month is selectedDate's.
        if (selectedMonthView != null) {
            if (isSameMonth(calendar.getTime(), selectedDate)) {
                selectedMonthView.setBackgroundResource(R.drawable.week_picker_row_bg);
                Util.setSelected(selectedMonthView, true);
            } else {
                selectedMonthView.setBackgroundResource(0);
                Util.setSelected(selectedMonthView, false);
            }
        }

        int today_year = Calendar.getInstance().get(Calendar.YEAR);
        int today_month = Calendar.getInstance().get(Calendar.MONTH);

        // start from January 1st of the shown year
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        // Each cell's tag is therefore the 1st of its month, at the time of day the shown date
        // carried.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Turns true at the current month, so in the current year every later cell is disabled and
        // faded; for example, with the current month April, cells 0 to 3 stay enabled, April gets
        // the today background, and cells 4 to 11 get alpha 0.3.
        boolean future = false;
        int year = calendar.get(Calendar.YEAR);

        for (int i=0; i < 12; i++) {
            int month = calendar.get(Calendar.MONTH);

            TextView monthTv = months.get(i);
            monthTv.setBackgroundResource(0);
            monthTv.setTag(TAG_DATE, calendar.getTime());
            monthTv.setEnabled(!future);
            monthTv.setAlpha(future ? 0.3f : 1.0f);
            // A shown year at or after the current year disables next, which keeps the user from
            // moving past the current year.
            if (today_year <= year) {
                binding.nextBtn.setEnabled(false);
                binding.nextBtn.setAlpha(0.4f);
                if (today_month == month) {
                    monthTv.setBackgroundResource(R.drawable.week_picker_today_bg);
                    future = true;
                }
            }
            // Re-applies the selection highlight when this cell's month is the selected one, and
            // points selectedMonthView at it.
            if (selectedDate != null && isSameMonth(selectedDate, calendar.getTime())) {
                selectedMonthView = monthTv;
                monthTv.setBackgroundResource(R.drawable.week_picker_row_bg);
                Util.setSelected(selectedMonthView, true);
            }

            calendar.add(Calendar.MONTH, 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both dismiss the dialog; only confirm with a selected date reports a
        // range.
        if (v == binding.cancelBtn || v == binding.confirmBtn) {
            if (v == binding.confirmBtn) {
                if (selectedDate != null) {
                    Pair<Date, Date> result = pickMonthRange(selectedDate);

                    if (onPickListener == null) {
                        // Falls back to the parent fragment, which must implement
                        // OnMonthPickListener or the cast throws; with no parent the result is
                        // dropped.
                        onPickListener = (OnMonthPickListener) getParentFragment();
                    }

                    if (onPickListener != null) {
                        onPickListener.onMonthPick(result.first, result.second);
                    }
                }
            }

            dismiss();
            return;
        }

        // Restores the old cell's look: the today background if its tag is in the current month,
        // none otherwise.
        if (selectedMonthView != null) {
            Date month = (Date) this.selectedMonthView.getTag(TAG_DATE);
            if (isSameMonth(month, Calendar.getInstance().getTime())) {
                selectedMonthView.setBackgroundResource(R.drawable.week_picker_today_bg);
            } else {
                selectedMonthView.setBackgroundResource(0);
            }

            Util.setSelected(selectedMonthView, false);
        }

        // Every other click comes from a month cell, since those cells are the only remaining
        // views registered with this listener.
        selectedMonthView = (TextView) v;
        selectedMonthView.setBackgroundResource(R.drawable.week_picker_row_bg);
        Util.setSelected(selectedMonthView, true);

        DateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", locale);

        // The cell's tag, the 1st of its month, becomes the new selection.
        selectedDate = (Date) selectedMonthView.getTag(TAG_DATE);
        binding.selectedTv.setText(String.format(locale, "%s", monthFormat.format(selectedDate.getTime())));
        // Confirm is enabled only after a tap.
        binding.confirmBtn.setEnabled(true);
    }

    /**
     * Checks if two dates fall in the same month of the same year.
     */
    private boolean isSameMonth(Date date1, Date date2) {
        // Both dates are read in the default time zone, and only year and month are compared.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH));
    }

    /**
     * Picks the month range
     */
    public static Pair<Date, Date> pickMonthRange(Date monthDate) {
        Calendar firstDateOfThisMonth = Calendar.getInstance();
        firstDateOfThisMonth.setTime(monthDate);
        // Same time of day as monthDate, moved to the 1st.
        firstDateOfThisMonth.set(Calendar.DAY_OF_MONTH, 1);

        Calendar lastDateOfThisMonth = Calendar.getInstance();
        lastDateOfThisMonth.setTime(monthDate);
        // getActualMaximum gives the month's true length, for example 29 for February in a leap
        // year and 28 otherwise; the time of day is kept, so the last date is not the end of that
        // day.
        int lastDay = lastDateOfThisMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        lastDateOfThisMonth.set(Calendar.DAY_OF_MONTH, lastDay);

        return new Pair<>(firstDateOfThisMonth.getTime(), lastDateOfThisMonth.getTime());
    }

    @Override
    public void onDestroy() {
        // Only defers to DialogFragment; no state is released here.
        super.onDestroy();
    }

    /**
     * Month picked callback
     */
    public interface OnMonthPickListener {
        /**
         * Triggers when a month from calendar got picked
         */
        void onMonthPick(Date firstDateOfThisMonth, Date lastDateOfThisMonth);
    }
}
