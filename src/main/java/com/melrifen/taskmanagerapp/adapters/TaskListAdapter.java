/*
 * Binds Server objects to task list rows, highlights one selected position and drives per-row
 * animations from a pair of flags kept per row. selectAll and markPartial set those flags and
 * request a redraw, and getView acts on them. A pending fade-in runs once and then resets its row
 * to idle.
 */
package com.melrifen.taskmanagerapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrifen.taskmanagerapp.R;
import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.views.TaskListItem;

import java.util.ArrayList;

public final class TaskListAdapter extends BaseAdapter {

    private ArrayList tasks;
    private Context context;
    private Typeface typeface;
    /**
     * One Boolean[2] per task, aligned by index: {true,true} means loading, {false,true} means a
     * fade-in is pending, and {false,false} means idle.
     */
    private ArrayList checkStates;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public TaskListAdapter(ArrayList tasks, Context context) {
        this.tasks = tasks;
        this.context = context;

        checkStates = new ArrayList();
        for (Object task : tasks) {
            checkStates.add(new Boolean[]{false, false});
        }
    }

    public Server getTask(int position) {
        return (Server) tasks.get(position);
    }

    public ArrayList getTasks() {
        return tasks;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTasks(ArrayList newTasks) {
        // Flags are rebuilt only when the count changes, so a new list of the same size keeps the
        // old flags by index.
        if (checkStates.size() != newTasks.size()) {
            checkStates = new ArrayList();
            for (int i = 0; i < newTasks.size(); i++) {
                checkStates.add(new Boolean[]{false, false});
            }
        }

        // This does not redraw the list; call refresh afterwards.
        tasks = newTasks;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void selectAll() {
        int i = 0;
        for (Object task : tasks) {
            // Every row is set to the loading state.
            checkStates.set(i, new Boolean[]{true, true});
            i++;
        }
        notifyDataSetChanged();
    }

    public void markPartial(int position) {
        // The next time this row is drawn it fades in, and getView then clears the flag.
        checkStates.set(position, new Boolean[]{false, true});
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskListItem taskListItem = null;

        if (convertView == null) {
            taskListItem = (TaskListItem) View.inflate(context, R.layout.task_list_item, null);
        } else {
            taskListItem = (TaskListItem) convertView;
        }

        // Each row is given the typeface, which stays null until setTypeface is called.
        taskListItem.setTypeface(typeface);
        taskListItem.bind((Server) tasks.get(position));

        if (position == selectedPosition) {
            taskListItem.setSelected(true);
        } else {
            taskListItem.setSelected(false);
        }

        // With {true,true} the row shows loading. With {false,true} it fades in and is reset to
        // {false,false}, so a later redraw leaves it alone. With {false,false} neither branch
        // runs.
        if (((Boolean[])checkStates.get(position))[0] && ((Boolean[])checkStates.get(position))[1]) {
            taskListItem.startLoading();
        } else if (!((Boolean[])checkStates.get(position))[0] && ((Boolean[])checkStates.get(position))[1]) {
            taskListItem.fadeIn();
            checkStates.set(position, new Boolean[]{false, false});
        }

        return taskListItem;
    }

}
