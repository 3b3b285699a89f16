/*
 * Fills row_ongoing from an Ongoing_tutor_list item with its s_ name, contact, subject and start
 * date; the rows have no tap action.
 */
package com.solmevik.imod.adpter;

import android.app.Activity;
import android.view.View;

import com.solmevik.imod.R;
import com.solmevik.imod.list.Ongoing_tutor_list;

import java.util.ArrayList;

public class Ongoing_tutor_adapter extends Row_adapter<Ongoing_tutor_list> {

    public Ongoing_tutor_adapter(Activity activity, ArrayList<Ongoing_tutor_list> items) {
        super(activity, items, R.layout.row_ongoing);
    }

    @Override
    void bind(View row, Ongoing_tutor_list item) {
        show(row, R.id.name, item.getS_Name());
        show(row, R.id.number, item.getS_Contact());
        show(row, R.id.subject, "Subject: " + item.getS_subject());
        // Only a start is shown, because the item holds no end field.
        show(row, R.id.start, "Started on " + item.getC_Start());
    }
}
