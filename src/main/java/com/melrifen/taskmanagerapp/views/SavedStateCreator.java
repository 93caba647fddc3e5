/*
 * Rebuilds NumberPickerSavedState objects from a Parcel and creates typed arrays of them for
 * Android's Parcelable machinery.
 */
package com.melrifen.taskmanagerapp.views;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel source)
  {
    return new NumberPickerSavedState(source);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new NumberPickerSavedState[size];
  }
}
