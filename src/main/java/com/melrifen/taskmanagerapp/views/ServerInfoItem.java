/*
 * Shows one labelled value row, binding its two TextViews once the layout is inflated.
 */
package com.melrifen.taskmanagerapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrifen.taskmanagerapp.R;

public class ServerInfoItem
  extends RelativeLayout
{
  private TextView labelView;
  private TextView valueView;

  public ServerInfoItem(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public final void setInfo(String label, String value)
  {
    this.labelView.setText(label);
    // Only the label "Motd" has its value rendered as styled text through formatMotd. setInfo must
    // follow onFinishInflate, which fills both views.
    this.valueView.setText("Motd".equals(label) ? TaskListItem.formatMotd(value) : value);
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.labelView = ((TextView)findViewById(R.id.label));
    this.valueView = ((TextView)findViewById(R.id.value));
  }
}
