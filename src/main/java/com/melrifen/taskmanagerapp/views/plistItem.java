/*
 * Shows a title and an icon bitmap in one list row, with both views looked up once the layout is
 * inflated.
 */
package com.melrifen.taskmanagerapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrifen.taskmanagerapp.R;

public class plistItem
  extends RelativeLayout
{
  private ImageView iconView;
  private TextView titleView;

  public plistItem(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.titleView = ((TextView)findViewById(R.id.appTitle));
    this.iconView = ((ImageView)findViewById(R.id.appIcon));
  }

  /**
   * Needs onFinishInflate to have run first. Each call replaces both the title text and the icon
   * outright.
   */
  public final void setItem(String title, Bitmap icon)
  {
    this.titleView.setText(title);
    this.iconView.setImageBitmap(icon);
  }
}
