/*
 * Binds the s_ name, contact and subject of each item to a row_contacted_tutor row; the rows do
 * nothing when tapped.
 */
package com.solmevik.imod.adpter;

import android.app.Activity;
import android.view.View;

import com.solmevik.imod.R;
import com.solmevik.imod.list.Contacted_tutor_list;

import java.util.ArrayList;

public class Contacted_tutor_adapter extends Row_adapter<Contacted_tutor_list> {

    public Contacted_tutor_adapter(Activity activity, ArrayList<Contacted_tutor_list> items) {
        super(activity, items, R.layout.row_contacted_tutor);
    }

    @Override
    void bind(View row, Contacted_tutor_list item) {
        show(row, R.id.name, item.getS_Name());
        show(row, R.id.number, item.getS_Contact());
        // Only these three fields have getters in the item, so the class id and t_id it holds
        // cannot be shown.
        show(row, R.id.subject, "Subject: " + item.getS_subject());
    }
}
