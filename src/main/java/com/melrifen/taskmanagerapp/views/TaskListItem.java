/*
 * Renders one server row with its name, styled message text, player count, host, an online or
 * offline status icon and a ping-strength icon. onFinishInflate must run first to find the child
 * views. bind then stores the Server, which fadeIn reads later. startLoading fades the status icon
 * out and starts an animated ping icon. fadeIn fades the status back in and replaces the animation
 * with the ping bucket for the stored server.
 */
package com.melrifen.taskmanagerapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrifen.taskmanagerapp.R;
import com.melrifen.taskmanagerapp.serverpoll.Server;

public class TaskListItem
  extends RelativeLayout
{
  private ImageView backgroundIcon;
  private TextView descriptionView;
  private TextView nameView;
  private ImageView pingIcon;
  private TextView playersView;
  private ImageView statusIcon;
  private Server task;
  private TextView versionView;

  public TaskListItem(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public static Spanned formatMotd(String motd)
  {
    // Each two-character code maps to a hex font color. The loop replaces each code with a closing
    // tag followed by an opening tag, so every color run ends the previous one. For example,
    // "§aHi§cX" becomes "</font><font color='#55FF55'>Hi</font><font color='#FF5555'>X".
    String[][] colorCodes = new String[][] { { "§0", "000000" }, { "§1", "0000AA" }, { "§2", "00AA00" }, { "§3", "00AAAA" }, { "§4", "AA0000" }, { "§5", "AA00AA" }, { "§6", "FFAA00" }, { "§7", "AAAAAA" }, { "§8", "555555" }, { "§9", "5555FF" }, { "§a", "55FF55" }, { "§b", "55FFFF" }, { "§c", "FF5555" }, { "§d", "FF55FF" }, { "§e", "FFFF55" }, { "§f", "FFFFFF" } };
    for (int i = 0; i < colorCodes.length; i++)
    {
      String[] code = colorCodes[i];
      if (motd.contains(code[0]))
        motd = motd.replaceAll(code[0], "</font><font color='#" + code[1] + "'>");
    }
    // close every font tag opened above
    for (int k = 0; k < -1 + motd.split("<font color='#").length; k++)
      motd = motd + "</font>";
    // Splitting on the opening tag gives one more piece than there are tags, so the example above
    // gets two appended closing tags. The remaining codes are style markers: §k is dropped, §l,
    // §m, §n and §o open bold, strike, underline and italic, and §r closes all of them along with
    // a font.
    return Html.fromHtml(motd.replaceAll("§k", "").replaceAll("§l", "<b>").replaceAll("§m", "<strike>").replaceAll("§n", "<u>").replaceAll("§o", "<i>").replaceAll("§r", "</strike></i></u></b></font>"));
  }

  /**
   * Maps ping to one of six icons. A negative value means no reading; the buckets end below 150,
   * 300, 600 and 1000, and anything from 1000 up gets ping_1. For example, 450 gives ping_3.
   */
  private void setPingIcon(int ping)
  {
    if (ping < 0)
    {
      this.pingIcon.setBackgroundResource(R.drawable.ping_none);
      return;
    }
    if (ping < 150)
    {
      this.pingIcon.setBackgroundResource(R.drawable.ping_5);
      return;
    }
    if (ping < 300)
    {
      this.pingIcon.setBackgroundResource(R.drawable.ping_4);
      return;
    }
    if (ping < 600)
    {
      this.pingIcon.setBackgroundResource(R.drawable.ping_3);
      return;
    }
    if (ping < 1000)
    {
      this.pingIcon.setBackgroundResource(R.drawable.ping_2);
      return;
    }
    this.pingIcon.setBackgroundResource(R.drawable.ping_1);
  }

  public final void bind(Server server)
  {
    // Kept so fadeIn can re-read status and ping without a new bind.
    this.task = server;
    this.nameView.setText(server.getName());
    this.descriptionView.setText(formatMotd(server.getMotd()));
    this.playersView.setText(server.getOnlinePlayers() + "/" + server.getMaxPlayers());
    this.versionView.setText(server.getHost());
    this.pingIcon.setBackgroundResource(R.drawable.ping_none);
    if (server.isOnline())
      this.statusIcon.setBackgroundResource(R.drawable.status_online);
    else
      this.statusIcon.setBackgroundResource(R.drawable.status_offline);
    // Offline servers show their message in red instead of gray.
    this.descriptionView.setTextColor(server.isOnline() ? Color.rgb(170, 170, 170) : Color.rgb(221, 32, 32));
    // Passing -1 forces the no-reading icon for offline servers, whatever ping they report.
    setPingIcon(server.isOnline() ? server.getPing() : -1);
  }

  /**
   * Needs bind first, since it reads the stored server. It undoes startLoading by fading the
   * status icon in over 500 ms and replacing the animated ping background with a fixed icon.
   */
  public final void fadeIn()
  {
    AlphaAnimation fade = new AlphaAnimation(0.0F, 1.0F);
    fade.setDuration(500L);
    this.backgroundIcon.setBackgroundResource(R.drawable.status_loading);
    this.statusIcon.setAlpha(0);
    if (this.task.isOnline())
      this.statusIcon.setBackgroundResource(R.drawable.status_online);
    else
      this.statusIcon.setBackgroundResource(R.drawable.status_offline);
    this.statusIcon.startAnimation(fade);
    setPingIcon(this.task.isOnline() ? this.task.getPing() : -1);
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.nameView = ((TextView)findViewById(R.id.name));
    this.descriptionView = ((TextView)findViewById(R.id.description));
    this.playersView = ((TextView)findViewById(R.id.players));
    this.versionView = ((TextView)findViewById(R.id.version));
    this.statusIcon = ((ImageView)findViewById(R.id.status));
    this.backgroundIcon = ((ImageView)findViewById(R.id.background));
    this.pingIcon = ((ImageView)findViewById(R.id.ping));
  }

  /**
   * The selected state only swaps the row background drawable.
   */
  @Override
  public void setSelected(boolean selected)
  {
    if (selected)
    {
      setBackgroundResource(R.drawable.row_selected);
      return;
    }
    setBackgroundResource(R.drawable.row_background);
  }

  /**
   * Applies one typeface to the four text views and so must follow onFinishInflate.
   */
  public final void setTypeface(Typeface typeface)
  {
    this.nameView.setTypeface(typeface);
    this.descriptionView.setTypeface(typeface);
    this.playersView.setTypeface(typeface);
    this.versionView.setTypeface(typeface);
  }

  /**
   * Fades the status icon out over 500 ms while swapping in loading images. The cast below
   * requires R.anim.loading to inflate as an AnimationDrawable, whose animation is started here.
   */
  public final void startLoading()
  {
    AlphaAnimation fade = new AlphaAnimation(1.0F, 0.0F);
    fade.setDuration(500L);
    this.backgroundIcon.setBackgroundResource(R.drawable.status_loading);
    this.statusIcon.startAnimation(fade);
    this.statusIcon.setBackgroundResource(R.drawable.status_loading);
    this.statusIcon.setAlpha(255);
    this.pingIcon.setBackgroundResource(R.anim.loading);
    ((AnimationDrawable)this.pingIcon.getBackground()).start();
  }
}
