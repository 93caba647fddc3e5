package com.melrifen.taskmanagerapp.views;

import android.text.InputFilter;
import android.text.Spanned;

public final class NumberRangeFilter
  implements InputFilter
{
  private int maxValue;
  private int minValue;

  /**
   * The preference argument is not kept.
   */
  public NumberRangeFilter(NumberPickerDialogPreference preference, int minValue, int maxValue)
  {
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    boolean inRange = false;
    try
    {
      // Tests the text as the edit leaves it: source's start to end replace dest's dstart to dend.
      String str = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
      int value = Integer.parseInt(str);
      // The bounds are accepted in either order.
      if (this.maxValue > this.minValue)
      {
        if ((value >= this.minValue) && (value <= this.maxValue))
          inRange = true;
      }
      else if ((value >= this.maxValue) && (value <= this.minValue))
        inRange = true;
      // Returning null keeps the input, and returning "" discards it.
      if (inRange)
        return null;
    }
    catch (NumberFormatException e)
    {
      // not a number: the input is rejected below
    }
    return "";
  }
}
