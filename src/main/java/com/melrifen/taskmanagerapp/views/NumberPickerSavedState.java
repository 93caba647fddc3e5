/*
 * Carries a number picker preference's min, max and current value through a Parcel, after the base
 * preference state.
 */
package com.melrifen.taskmanagerapp.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Saved state of a NumberPickerDialogPreference: its bounds and its value.
 */
final class NumberPickerSavedState
  extends Preference.BaseSavedState
{
  /**
   * The platform rebuilds the saved state from this static CREATOR field.
   */
  public static final Parcelable.Creator CREATOR = new SavedStateCreator();
  int minValue;
  int maxValue;
  int currentValue;

  NumberPickerSavedState(Parcelable superState)
  {
    super(superState);
  }

  /**
   * Reads min, max, current in the exact order writeToParcel writes them; any other order mixes up
   * the bounds.
   */
  NumberPickerSavedState(Parcel source)
  {
    super(source);
    this.minValue = source.readInt();
    this.maxValue = source.readInt();
    this.currentValue = source.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.minValue);
    dest.writeInt(this.maxValue);
    dest.writeInt(this.currentValue);
  }
}
