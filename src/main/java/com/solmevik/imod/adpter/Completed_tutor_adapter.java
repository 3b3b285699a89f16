/*
 * Fills the same completed-class row layout from a Completed_tutor item, using its own rating and
 * review getters. No click listener is set, so these rows have no tap action.
 */
package com.solmevik.imod.adpter;

import android.app.Activity;
import android.view.View;

import com.solmevik.imod.R;
import com.solmevik.imod.list.Completed_tutor;

import java.util.ArrayList;

public class Completed_tutor_adapter extends Row_adapter<Completed_tutor> {

    public Completed_tutor_adapter(Activity activity, ArrayList<Completed_tutor> items) {
        // Shares row_completed with Completed_adapter, so that layout must hold all seven text ids
        // for both adapters.
        super(activity, items, R.layout.row_completed);
    }

    @Override
    void bind(View row, Completed_tutor item) {
        show(row, R.id.name, item.getT_Name());
        show(row, R.id.number, item.getT_Contact());
        show(row, R.id.subject, "Subject: " + item.getSubject());
        show(row, R.id.start, "Started on " + item.getC_Start());
        show(row, R.id.end, "Ended on " + item.getC_End());
        show(row, R.id.ratting, "Rating: " + item.getRatting());
        show(row, R.id.review, "Review: " + item.getReview());
    }
}
