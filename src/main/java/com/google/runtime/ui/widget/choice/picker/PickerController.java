/*
 * Builds an AlertDialog holding one single-choice ListView per picker column, and reports user
 * actions to a single SelectionListener. Two row lists carry the state. selected is the committed
 * choice. pending is a working copy: bind seeds it from selected, row taps change it, and only OK
 * copies it back, so Cancel leaves the committed rows untouched. bind must run before updateData
 * or show, because both use the layout and dialog it creates. updateData may run again to swap the
 * columns while the dialog is open.
 */
package com.google.runtime.ui.widget.choice.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's dialog: one list a column side by side, with OK and Cancel. A tap on a row reports
 * the column's new row, OK the chosen row of every column, Cancel or leaving the dialog a cancel.
 */
public class PickerController {
  /**
   * The result types passed as the listener's first argument: cancel, confirm, and a change in a
   * single column.
   */
  public static final int CANCELED = -1627127801;
  public static final int CONFIRMED = -1627127800;
  public static final int COLUMN_CHANGED = -1627127799;

  public interface SelectionListener {
    void onPickerResult(int type, List<PickerItem> data);
  }

  private SelectionListener listener;
  private AlertDialog dialog;
  private LinearLayout columns;
  /** The confirmed row of each column, and the rows chosen while the dialog is open. */
  private final List<Integer> selected = new ArrayList<>();
  private final List<Integer> pending = new ArrayList<>();

  public void setListener(SelectionListener listener) {
    this.listener = listener;
  }

  /**
   * Copies the values in, so later changes to the caller's list do not reach the picker; the
   * values take effect at the next bind.
   */
  public void setSelectedValues(List<Integer> values) {
    selected.clear();
    selected.addAll(values);
  }

  public List<Integer> getSelectedValues() {
    // Returns the live list, not a copy, so a caller's edits change the committed rows.
    return selected;
  }

  private int rowOf(List<Integer> rows, int column) {
    Integer row = column < rows.size() ? rows.get(column) : null;
    // A column past the end of the list, or a null entry, reads as row 0.
    return row != null ? row : 0;
  }

  public void bind(Context context, PickerData data) {
    columns = new LinearLayout(context);
    pending.clear();
    pending.addAll(selected);
    dialog = new AlertDialog.Builder(context)
        .setView(columns)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            List<PickerItem> items = new ArrayList<>();
            // Counts the column views, not the data, so every shown column gets an item even when
            // pending is shorter; missing rows report 0.
            for (int column = 0; column < columns.getChildCount(); column++) {
              items.add(new PickerItem(column, rowOf(pending, column)));
            }
            // Copied so that pending and selected never share one list; the committed rows change
            // only here.
            setSelectedValues(new ArrayList<>(pending));
            report(CONFIRMED, items);
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            // Sends an empty list and leaves selected as it was; the pending edits are discarded
            // when the next bind reseeds pending.
            report(CANCELED, new ArrayList<PickerItem>());
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface d) {
            // A back press or a tap outside the dialog lands here, with the same empty result as
            // the Cancel button.
            report(CANCELED, new ArrayList<PickerItem>());
          }
        })
        .create();
    updateData(data);
  }

  /**
   * Fills the columns with the data's rows, each showing its chosen row.
   */
  public void updateData(PickerData data) {
    // Clears the old column views first, so a second call replaces the columns instead of adding
    // to them; null data leaves no columns.
    columns.removeAllViews();
    int count = data != null ? data.getColumnCount() : 0;
    for (int i = 0; i < count; i++) {
      final int column = i;
      ListView list = new ListView(columns.getContext());
      list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      list.setAdapter(new ArrayAdapter<>(columns.getContext(),
          android.R.layout.simple_list_item_single_choice, data.getLabels(column)));
      // Checks the pending row, or row 0 when none is known.
      list.setItemChecked(rowOf(pending, column), true);
      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Pads with row 0: if pending holds one entry and column 2 is tapped, it becomes [r, 0,
          // tapped].
          while (pending.size() <= column) {
            pending.add(0);
          }
          pending.set(column, position);
          List<PickerItem> items = new ArrayList<>();
          items.add(new PickerItem(column, position));
          report(COLUMN_CHANGED, items);
        }
      });
      // Zero width with weight 1 shares the dialog's width equally among the columns.
      columns.addView(list, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
  }

  private void report(int type, List<PickerItem> items) {
    // With no listener set, every result is dropped silently.
    if (listener != null) {
      listener.onPickerResult(type, items);
    }
  }

  public void show() {
    dialog.show();
  }

  public boolean isShowing() {
    return dialog != null && dialog.isShowing();
  }
}
