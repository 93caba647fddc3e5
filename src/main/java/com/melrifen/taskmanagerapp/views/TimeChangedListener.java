package com.melrifen.taskmanagerapp.views;

import android.widget.TimePicker;

/**
 * The TimePreference argument is not stored, and this listener never changes picker state.
 */
final class TimeChangedListener
  implements TimePicker.OnTimeChangedListener
{
  TimeChangedListener(TimePreference preference)
  {
  }

  // the picked time is read when the dialog closes
  @Override
  public final void onTimeChanged(TimePicker view, int hourOfDay, int minute)
  {
  }
}
