/*
 * Fills each row of completed classes with the t_ name and contact, the subject, start and end,
 * rating and review, putting a label before each raw string. Tapping a row opens the rating and
 * review screen and passes that class's id as cid.
 */
package com.solmevik.imod.adpter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solmevik.imod.R;
import com.solmevik.imod.Rating_review;
import com.solmevik.imod.list.Completed_list;

import java.util.ArrayList;

public class Completed_adapter extends Row_adapter<Completed_list> {

    public Completed_adapter(Activity activity, ArrayList<Completed_list> items) {
        super(activity, items, R.layout.row_completed);
    }

    @Override
    void bind(View row, final Completed_list item) {
        show(row, R.id.name, item.getT_Name());
        show(row, R.id.number, item.getT_Contact());
        show(row, R.id.subject, "Subject: " + item.getSubject());
        show(row, R.id.start, "Started on " + item.getC_Start());
        show(row, R.id.end, "Ended on " + item.getC_End());
        // A field that was never set shows as the text null after its label, because string
        // concatenation turns null into null.
        show(row, R.id.ratting, "Rating: " + item.getC_Ratting());
        show(row, R.id.review, "Review: " + item.getC_Review());
        // The listener is set again on every bind, so a recycled row opens the class it shows now,
        // not the one it was first built for.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Rating_review.class);
                intent.putExtra("cid", item.getClassID());
                activity.startActivity(intent);
            }
        });
    }
}
