package com.melrifen.taskmanagerapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * The time is stored as minutes since midnight, hour * 60 + minute. For example, 6:30 is 390.
 */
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

  public static int getHours(long paramLong)
  {
    return (int)(paramLong / 60L);
  }

  public static int getMinutes(long paramLong)
  {
    // The remainder after whole hours, so 390 gives 390 - 360 = 30.
    return (int)(paramLong - 60 * getHours(paramLong));
  }

  @Override
  protected void onBindDialogView(View paramView)
  {
    super.onBindDialogView(paramView);
    this.timePicker.setCurrentHour(Integer.valueOf(this.hour));
    this.timePicker.setCurrentMinute(Integer.valueOf(this.minute));
  }

  @Override
  protected View onCreateDialogView()
  {
    // The picker is created here and filled in onBindDialogView, which runs after this.
    this.timePicker = new TimePicker(getContext());
    this.timePicker.setIs24HourView(Boolean.valueOf(true));
    this.timePicker.setOnTimeChangedListener(new TimeChangedListener(this));
    return this.timePicker;
  }

  @Override
  protected void onDialogClosed(boolean paramBoolean)
  {
    super.onDialogClosed(paramBoolean);
    if (paramBoolean)
    {
      // The hour and minute fields are updated even if the change listener vetoes the save.
      this.hour = this.timePicker.getCurrentHour().intValue();
      this.minute = this.timePicker.getCurrentMinute().intValue();
      long l = this.hour * 60 + this.minute;
      if (callChangeListener(Long.valueOf(l)))
        persistLong(l);
    }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray paramTypedArray, int paramInt)
  {
    // The default is read as a string and parsed in onSetInitialValue.
    return paramTypedArray.getString(paramInt);
  }

  @Override
  protected void onSetInitialValue(boolean paramBoolean, Object paramObject)
  {
    long l2;
    if (paramBoolean)
    {
      if (paramObject == null)
        l2 = getPersistedLong(360L);
      else
        l2 = getPersistedLong(((Long)paramObject).longValue());
    }
    else if ((paramObject instanceof String))
      l2 = Long.parseLong((String)paramObject);
    else
      l2 = ((Long)paramObject).longValue();
    this.hour = ((int)(l2 / 60L));
    this.minute = getMinutes(l2);
  }
}
