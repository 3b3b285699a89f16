/*
 * Binds the t_ name, contact number, subject and contact date to each row. A tap opens ViewTecher,
 * passing the item's contact number as tutid and the fixed text no as ins.
 */
package com.solmevik.imod.adpter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solmevik.imod.R;
import com.solmevik.imod.ViewTecher;
import com.solmevik.imod.list.Contacted_list;

import java.util.ArrayList;

public class Contacted_adapter extends Row_adapter<Contacted_list> {

    public Contacted_adapter(Activity activity, ArrayList<Contacted_list> items) {
        super(activity, items, R.layout.row_contacted);
    }

    @Override
    void bind(View row, final Contacted_list item) {
        show(row, R.id.name, item.getT_Name());
        show(row, R.id.number, item.getT_Contact());
        show(row, R.id.subject, "Subject: " + item.getT_subject());
        show(row, R.id.date, "Contacted on " + item.getC_Date());
        // the tutor's number is the tutor's id
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewTecher.class);
                intent.putExtra("tutid", item.getT_Contact());
                // Every row sends the same ins value, whatever its item holds.
                intent.putExtra("ins", "no");
                activity.startActivity(intent);
            }
        });
    }
}
