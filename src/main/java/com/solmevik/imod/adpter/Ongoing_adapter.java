/*
 * Shows each ongoing class in a row_ongoing row: the t_ name and contact, the subject and the
 * start date, with no tap action.
 */
package com.solmevik.imod.adpter;

import android.app.Activity;
import android.view.View;

import com.solmevik.imod.R;
import com.solmevik.imod.list.Ongoing_list;

import java.util.ArrayList;

public class Ongoing_adapter extends Row_adapter<Ongoing_list> {

    public Ongoing_adapter(Activity activity, ArrayList<Ongoing_list> items) {
        // Shares row_ongoing with Ongoing_tutor_adapter, which fills the same four ids from the s_
        // fields.
        super(activity, items, R.layout.row_ongoing);
    }

    @Override
    void bind(View row, Ongoing_list item) {
        show(row, R.id.name, item.getT_Name());
        show(row, R.id.number, item.getT_Contact());
        show(row, R.id.subject, "Subject: " + item.getSubject());
        show(row, R.id.start, "Started on " + item.getC_Start());
    }
}
