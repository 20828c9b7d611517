/*
 * Shows each User in a two-line list row, with the real name on top and the mobile below.
 */
package com.fenrelix.wldc.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrelix.wldc.models.User;

import java.util.List;

/**
 * 员工列表，显示姓名和手机号
 */
public class StaffAdapter extends ArrayAdapter<User> {

    public StaffAdapter(List<User> users, Context context) {
        // Passing text1 as the field id lets ArrayAdapter inflate and reuse the two-line row;
        // getView then overwrites both lines.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass first puts the user's toString into text1, which is replaced at once.
        View view = super.getView(position, convertView, parent);
        User user = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(user.getRealName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(user.getMobile());
        return view;
    }
}
