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

/**
 * Integer preference edited in a dialog. The value is held between minValue and maxValue, and a
 * change is persisted only when the clamped value differs.
 */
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
    // Index 1 of the styled attributes gives the minimum (default 0) and index 0 gives the maximum
    // (default 100).
    TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(paramAttributeSet, ThemeAttributes.attrs, 0, 0);
    try
    {
      setMinimum(localTypedArray.getInteger(1, 0));
      int i = localTypedArray.getInteger(0, 100);
      setMaximum(i);
    }
    finally
    {
      localTypedArray.recycle();
    }
    setDialogLayoutResource(R.layout.number_picker_dialog);
    setPositiveButtonText(android.R.string.ok);
    setNegativeButtonText(android.R.string.cancel);
    setDialogIcon(null);
  }

  private void setCurrentValue(int paramInt)
  {
    // The value is clamped by the maximum first, then by the minimum, so the minimum wins if the
    // bounds cross. With bounds 1..100, 150 becomes 100 and -5 becomes 1.
    int i = Math.max(Math.min(paramInt, this.maxValue), this.minValue);
    if (i != this.currentValue)
    {
      this.currentValue = i;
      persistInt(this.currentValue);
      notifyChanged();
    }
  }

  private void setMaximum(int paramInt)
  {
    this.maxValue = paramInt;
    setCurrentValue(Math.min(this.currentValue, this.maxValue));
  }

  private void setMinimum(int paramInt)
  {
    this.minValue = paramInt;
    setCurrentValue(Math.max(this.currentValue, this.minValue));
  }

  @Override
  protected void onBindDialogView(View paramView)
  {
    super.onBindDialogView(paramView);
    ((TextView)paramView.findViewById(R.id.message)).setText(getDialogMessage());
    // Below API 11 an EditText guarded by NumberRangeFilter takes the picker's place. Both layouts
    // must use the id R.id.picker.
    if (Build.VERSION.SDK_INT < 11)
    {
      this.editText = ((EditText)paramView.findViewById(R.id.picker));
      this.editText.setFilters(new InputFilter[] { new NumberRangeFilter(this, this.minValue, this.maxValue) });
      this.editText.setText(String.valueOf(this.currentValue));
      return;
    }
    this.picker = ((NumberPicker)paramView.findViewById(R.id.picker));
    this.picker.setMinValue(this.minValue);
    this.picker.setMaxValue(this.maxValue);
    this.picker.setValue(this.currentValue);
  }

  @Override
  protected void onDialogClosed(boolean paramBoolean)
  {
    super.onDialogClosed(paramBoolean);
    // Only the positive button applies the value, and the change listener can veto it before it is
    // clamped and stored.
    if (paramBoolean)
    {
      int i;
      if (Build.VERSION.SDK_INT < 11)
      {
        try
        {
          i = Integer.parseInt(this.editText.getText().toString());
        }
        catch (NumberFormatException localNumberFormatException)
        {
          // an emptied field leaves the value as it was
          return;
        }
      }
      else
        i = this.picker.getValue();
      if (callChangeListener(Integer.valueOf(i)))
        setCurrentValue(i);
    }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray paramTypedArray, int paramInt)
  {
    return Integer.valueOf(paramTypedArray.getInt(paramInt, 0));
  }

  @Override
  protected void onRestoreInstanceState(Parcelable paramParcelable)
  {
    // Only an exact NumberPickerSavedState is unpacked. Any other state goes straight to the
    // superclass.
    if ((paramParcelable == null) || (!paramParcelable.getClass().equals(NumberPickerSavedState.class)))
    {
      super.onRestoreInstanceState(paramParcelable);
      return;
    }
    NumberPickerSavedState localNumberPickerSavedState = (NumberPickerSavedState)paramParcelable;
    // The bounds are restored before the value so that the value is clamped against them.
    setMinimum(localNumberPickerSavedState.minValue);
    setMaximum(localNumberPickerSavedState.maxValue);
    setCurrentValue(localNumberPickerSavedState.currentValue);
    super.onRestoreInstanceState(localNumberPickerSavedState.getSuperState());
  }

  @Override
  protected Parcelable onSaveInstanceState()
  {
    NumberPickerSavedState localNumberPickerSavedState = new NumberPickerSavedState(super.onSaveInstanceState());
    localNumberPickerSavedState.minValue = this.minValue;
    localNumberPickerSavedState.maxValue = this.maxValue;
    localNumberPickerSavedState.currentValue = this.currentValue;
    return localNumberPickerSavedState;
  }

  @Override
  protected void onSetInitialValue(boolean paramBoolean, Object paramObject)
  {
    // When restoring, the persisted int is used, falling back to 0.
    setCurrentValue(paramBoolean ? getPersistedInt(0) : ((Integer)paramObject).intValue());
  }
}
