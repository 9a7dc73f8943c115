/*
 * Shows a list of Fields as name and value rows in a RecyclerView, one field_item layout per
 * entry. The adapter keeps the list it was given by reference, so rows reflect later changes to
 * that list only after the caller notifies the adapter.
 */
package com.ixbevan.verifierapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.verifierapp.R;
import com.ixbevan.verifierapp.model.Fields;

import java.util.ArrayList;

public class FieldAdapter extends RecyclerView.Adapter<FieldAdapter.ViewHolder> {

    private ArrayList<Fields> mDataset;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mFieldName;
        private TextView mFieldValue;

        public ViewHolder(View v) {
            super(v);
            mFieldName = v.findViewById(R.id.mFieldName);
            mFieldValue = v.findViewById(R.id.mFieldValue);
        }
    }

    public FieldAdapter(ArrayList<Fields> mDataset) {
        this.mDataset = mDataset;
    }

    @Override
    public FieldAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so the layout's parameters are resolved against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.field_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Fields fields = mDataset.get(position);
        holder.mFieldName.setText(fields.getFieldName());
        holder.mFieldValue.setText(fields.getFieldValue());

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
