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
  public NumberRangeFilter(NumberPickerDialogPreference paramNumberPickerDialogPreference, int paramInt1, int paramInt2)
  {
    this.minValue = paramInt1;
    this.maxValue = paramInt2;
  }

  @Override
  public final CharSequence filter(CharSequence paramCharSequence, int paramInt1, int paramInt2, Spanned paramSpanned, int paramInt3, int paramInt4)
  {
    boolean bool = false;
    try
    {
      // Tests the text as the edit leaves it: source's paramInt1 to paramInt2 replace dest's
      // paramInt3 to paramInt4.
      String str = paramSpanned.subSequence(0, paramInt3).toString() + paramCharSequence.subSequence(paramInt1, paramInt2) + paramSpanned.subSequence(paramInt4, paramSpanned.length());
      int i = Integer.parseInt(str);
      int j = this.minValue;
      int k = this.maxValue;
      // The bounds are accepted in either order.
      if (k > j)
      {
        if ((i >= j) && (i <= k))
          bool = true;
      }
      else if ((i >= k) && (i <= j))
        bool = true;
      // Returning null keeps the input, and returning "" discards it.
      if (bool)
        return null;
    }
    catch (NumberFormatException localNumberFormatException)
    {
      // not a number: the input is rejected below
    }
    return "";
  }
}
