/*
 * Lets the user pick a whole number in a dialog and saves it as an int preference, kept between a
 * minimum and a maximum read from styled attributes. Below API 11 the dialog shows an EditText
 * guarded by NumberRangeFilter, and on later versions a NumberPicker; both come from the layout
 * view with id picker. A chosen value reaches storage only through setCurrentValue, which clamps
 * it and writes it only when it changes. The bounds and the value survive configuration changes
 * through NumberPickerSavedState.
 */
package com.melrifen.taskmanagerapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melrifen.taskmanagerapp.R;
import com.melrifen.taskmanagerapp.ThemeAttributes;

public class NumberPickerDialogPreference
  extends DialogPreference
{
  private int currentValue;
  private EditText editText;
  private int maxValue;
  private int minValue;
  private NumberPicker picker;

  public NumberPickerDialogPreference(Context paramContext)
  {
    this(paramContext, null);
  }

  public NumberPickerDialogPreference(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // Attribute index 1 supplies the minimum (default 0) and index 0 the maximum (default 100).
    // The array is recycled in the finally block even if a read throws.
    TypedArray attributes = paramContext.getTheme().obtainStyledAttributes(paramAttributeSet, ThemeAttributes.attrs, 0, 0);
    try
    {
      setMinimum(attributes.getInteger(1, 0));
      setMaximum(attributes.getInteger(0, 100));
    }
    finally
    {
      attributes.recycle();
    }
    setDialogLayoutResource(R.layout.number_picker_dialog);
    setPositiveButtonText(android.R.string.ok);
    setNegativeButtonText(android.R.string.cancel);
    setDialogIcon(null);
  }

  /**
   * Clamps into minValue..maxValue: with bounds 1..10, 15 gives 10 and -3 gives 1. If minValue
   * exceeds maxValue, the minimum wins. Persisting and notifying happen only when the clamped
   * value differs, so repeating an equal value writes nothing.
   */
  private void setCurrentValue(int value)
  {
    int clamped = Math.max(Math.min(value, this.maxValue), this.minValue);
    if (clamped != this.currentValue)
    {
      this.currentValue = clamped;
      persistInt(this.currentValue);
      notifyChanged();
    }
  }

  private void setMaximum(int maximum)
  {
    this.maxValue = maximum;
    setCurrentValue(Math.min(this.currentValue, this.maxValue));
  }

  private void setMinimum(int minimum)
  {
    this.minValue = minimum;
    setCurrentValue(Math.max(this.currentValue, this.minValue));
  }

  @Override
  protected void onBindDialogView(View view)
  {
    super.onBindDialogView(view);
    ((TextView)view.findViewById(R.id.message)).setText(getDialogMessage());
    // The cast of the picker view must match this version branch, and onDialogClosed later reads
    // whichever field this branch filled.
    if (Build.VERSION.SDK_INT < 11)
    {
      this.editText = ((EditText)view.findViewById(R.id.picker));
      this.editText.setFilters(new InputFilter[] { new NumberRangeFilter(this, this.minValue, this.maxValue) });
      this.editText.setText(String.valueOf(this.currentValue));
      return;
    }
    this.picker = ((NumberPicker)view.findViewById(R.id.picker));
    this.picker.setMinValue(this.minValue);
    this.picker.setMaxValue(this.maxValue);
    this.picker.setValue(this.currentValue);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult)
  {
    super.onDialogClosed(positiveResult);
    if (positiveResult)
    {
      int value;
      if (Build.VERSION.SDK_INT < 11)
      {
        try
        {
          value = Integer.parseInt(this.editText.getText().toString());
        }
        catch (NumberFormatException e)
        {
          // an emptied field leaves the value as it was
          return;
        }
      }
      else
        value = this.picker.getValue();
      // The change listener can veto the value before it is clamped and stored.
      if (callChangeListener(value))
        setCurrentValue(value);
    }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray attributes, int index)
  {
    // Boxed as an Integer, which onSetInitialValue casts back; a missing attribute gives 0.
    return attributes.getInt(index, 0);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state)
  {
    // An exact class match, not instanceof, decides. Any other state, including null, goes
    // straight to the superclass.
    if ((state == null) || (!state.getClass().equals(NumberPickerSavedState.class)))
    {
      super.onRestoreInstanceState(state);
      return;
    }
    NumberPickerSavedState savedState = (NumberPickerSavedState)state;
    // Bounds are restored before the value, so the value is clamped against the saved range rather
    // than the constructor's.
    setMinimum(savedState.minValue);
    setMaximum(savedState.maxValue);
    setCurrentValue(savedState.currentValue);
    super.onRestoreInstanceState(savedState.getSuperState());
  }

  @Override
  protected Parcelable onSaveInstanceState()
  {
    NumberPickerSavedState savedState = new NumberPickerSavedState(super.onSaveInstanceState());
    savedState.minValue = this.minValue;
    savedState.maxValue = this.maxValue;
    savedState.currentValue = this.currentValue;
    return savedState;
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
  {
    // A restored preference falls back to 0 when nothing is persisted. In both cases the value
    // passes through the clamp.
    setCurrentValue(restoreValue ? getPersistedInt(0) : (Integer)defaultValue);
  }
}
