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
  public static final Parcelable.Creator CREATOR = new SavedStateCreator();
  int minValue;
  int maxValue;
  int currentValue;

  NumberPickerSavedState(Parcelable paramParcelable)
  {
    super(paramParcelable);
  }

  NumberPickerSavedState(Parcel paramParcel)
  {
    super(paramParcel);
    this.minValue = paramParcel.readInt();
    this.maxValue = paramParcel.readInt();
    this.currentValue = paramParcel.readInt();
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeInt(this.minValue);
    paramParcel.writeInt(this.maxValue);
    paramParcel.writeInt(this.currentValue);
  }
}
