/*
 * Dialog listing the saved recordings of RecorderFragment.current, where a tap and a long press
 * both go to one listener, as action codes 1 and 2. The listener's answer decides whether the
 * dialog closes, and the list is refreshed after it returns because the listener may have changed
 * the records. The adapter reads the fragment's savedRecords list on every call, so it keeps no
 * copy and sees removals at once.
 */
package com.bridemex.radarbot.recorder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bridemex.radarwarner.R;

import java.util.ArrayList;

public class RecordListDialog extends DialogFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private OnRecordActionListener listener;

    ListView listView;
    RecordAdapter adapter;

    /**
     * Action is 1 for a tap and 2 for a long press; position indexes the list the adapter shows.
     */
    public interface OnRecordActionListener {
        // Return true to close the dialog
        boolean onRecordAction(RecordListDialog dlg, int position, int action);
    }

    public void setListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.recorder_list_dialog, null, false);

        listView = layout.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // adapter is only assigned here, so the click handlers depend on onCreateDialog having run
        // first.
        listView.setAdapter(adapter = new RecordAdapter());


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.load_record));
        builder.setView(layout);

        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, any tap simply closes the dialog.
        boolean toClose = true;

        if (listener != null) {
            toClose = listener.onRecordAction(this, position, 1);
            // Refreshes the rows after the listener runs, so a removed record drops out of the
            // list without rebuilding the dialog.
            adapter.notifyDataSetChanged();
        }

        if (toClose) dismiss(); // Dismiss
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean toClose = true;

        if (listener != null) {
            toClose = listener.onRecordAction(this, position, 2);
            adapter.notifyDataSetChanged();
        }

        if (toClose) dismiss(); // Dismiss
        // The long press is consumed, so no tap follows it at the same position.
        return true;
    }

    private class RecordAdapter extends BaseAdapter {

        ArrayList<RecordFile> getRecords() {
            // Reads the static RecorderFragment.current on every call, so it must stay set while
            // the dialog is shown; positions passed to the listener index this same list.
            return RecorderFragment.current.savedRecords;
        }

        @Override
        public int getCount() {
            return getRecords().size();
        }

        @Override
        public Object getItem(int position) {
            return getRecords().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they shift when an earlier record is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            // Reuses a recycled row when the list offers one and inflates record_cell only for new
            // rows.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.record_cell, parent, false);
            } else {
                view = convertView;
            }

            RecordFile record = getRecords().get(position);

            TextView textView = view.findViewById(R.id.text);
            textView.setText(record.getTitle());

            return view;
        }
    }

}
