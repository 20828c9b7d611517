/*
 * Lists suppliers by name in single-line rows.
 */
package com.fenrelix.wldc.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrelix.wldc.models.Supplier;

import java.util.List;

/**
 * 配送商列表，显示配送商名称
 */
public class SupplierListAdapter extends ArrayAdapter<Supplier> {

    public SupplierListAdapter(Context context, List<Supplier> suppliers) {
        // No field id is given, so the whole simple_list_item_1 row must be a TextView; the cast
        // in getView relies on that.
        super(context, android.R.layout.simple_list_item_1, suppliers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Replaces the default toString text with the supplier name.
        view.setText(getItem(position).getSupplierName());
        return view;
    }
}
