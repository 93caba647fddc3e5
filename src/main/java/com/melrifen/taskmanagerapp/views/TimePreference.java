/*
 * Stores a time of day as a long count of minutes since midnight, edited in a 24-hour TimePicker
 * dialog. onCreateDialogView builds the picker, and onBindDialogView then fills it from hour and
 * minute. A confirmed close writes the new total, and getHours and getMinutes split a stored total
 * back into its parts.
 */
package com.melrifen.taskmanagerapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

public class TimePreference
  extends DialogPreference
{
  private int hour;
  private int minute;
  private TimePicker timePicker;

  public TimePreference(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.hour = 0;
    this.minute = 0;
    this.timePicker = null;
    setPositiveButtonText("Set");
    setNegativeButtonText("Cancel");
  }

  /**
   * Integer division, so 125 gives 2; getMinutes then subtracts 120 to give 5.
   */
  public static int getHours(long time)
  {
    return (int)(time / 60L);
  }

  public static int getMinutes(long time)
  {
    return (int)(time - 60 * getHours(time));
  }

  @Override
  protected void onBindDialogView(View view)
  {
    super.onBindDialogView(view);
    this.timePicker.setCurrentHour(this.hour);
    this.timePicker.setCurrentMinute(this.minute);
  }

  @Override
  protected View onCreateDialogView()
  {
    this.timePicker = new TimePicker(getContext());
    this.timePicker.setIs24HourView(true);
    this.timePicker.setOnTimeChangedListener(new TimeChangedListener(this));
    return this.timePicker;
  }

  @Override
  protected void onDialogClosed(boolean positiveResult)
  {
    super.onDialogClosed(positiveResult);
    if (positiveResult)
    {
      this.hour = this.timePicker.getCurrentHour();
      this.minute = this.timePicker.getCurrentMinute();
      // For example, 7:30 stores 450. The change listener can veto the write, but hour and minute
      // are already updated by then.
      long time = this.hour * 60 + this.minute;
      if (callChangeListener(time))
        persistLong(time);
    }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray attributes, int index)
  {
    return attributes.getString(index);
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
  {
    // With nothing persisted and no default, 360 is used, which splits into 6 h 0 min. A String
    // default that is not restored comes from onGetDefaultValue and is parsed as minutes.
    long time;
    if (restoreValue)
    {
      if (defaultValue == null)
        time = getPersistedLong(360L);
      else
        time = getPersistedLong((Long)defaultValue);
    }
    else if ((defaultValue instanceof String))
      time = Long.parseLong((String)defaultValue);
    else
      time = (Long)defaultValue;
    this.hour = ((int)(time / 60L));
    this.minute = getMinutes(time);
  }
}
