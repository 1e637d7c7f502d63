/*
 * A date picker dialog reduced to month and year: the day is fixed at 1, the day spinner is hidden
 * once the dialog is created, and the title shows the chosen month each time the date changes.
 * Dates before the moment the dialog is created cannot be chosen.
 */
package ch.mitaza.android.presentation.customviews;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;

import ch.mystore.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker dialog that only lets the user pick a month and a year.
 */
public class MonthYearPicker extends DatePickerDialog {

  public MonthYearPicker(Context context, OnDateSetListener callBack, int year, int month) {
    // The day is always 1, and month is zero-based, as in Calendar.
    super(context, callBack, year, month, 1);
    this.updateTitle(year, month);
  }

  public MonthYearPicker(Context context, int theme, OnDateSetListener callBack, int year, int month) {
    super(context, theme, callBack, year, month, 1);
    this.updateTitle(year, month);
  }

  private void updateTitle(int year, int month) {
    Calendar cal = Calendar.getInstance();
    // The day is set to 1 before the month so that a current day of 31 cannot roll over: month 1
    // (February) stays February instead of becoming early March.
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    this.setTitle(getFormat().format(cal.getTime()));
  }

  /**
   * Builds a new format in the default locale on each call, giving the abbreviated month, a comma
   * and the four-digit year.
   */
  public SimpleDateFormat getFormat() {
    return new SimpleDateFormat("MMM, yyyy");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // hide the day spinner
    int dayId = getContext().getResources().getIdentifier("android:id/day", null, null);
    // getIdentifier returns 0 when the platform has no such id, and then nothing is hidden.
    if (dayId != 0) {
      View dayPicker = getDatePicker().findViewById(dayId);
      if (dayPicker != null) {
        dayPicker.setVisibility(View.GONE);
      }
    }

    // hide the calendar view if we are on a tablet device
    if (getContext().getResources().getBoolean(R.bool.IS_TABLET)) {
      dayId = getContext().getResources().getIdentifier("android:id/calendar_view", null, null);
      if (dayId != 0) {
        View dayPicker = getDatePicker().findViewById(dayId);
        if (dayPicker != null) {
          dayPicker.setVisibility(View.GONE);
        }
      }
    }

    // disable all dates before now
    Time t = new Time();
    t.setToNow();
    getDatePicker().setMinDate(t.toMillis(true));
  }

  @Override
  public void onDateChanged(DatePicker view, int year, int month, int day) {
    this.updateTitle(year, month);
  }
}
