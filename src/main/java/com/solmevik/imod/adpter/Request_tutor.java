/*
 * Turns each request_list item into a row_request row that shows the s_ name, class and board,
 * contact, subjects, lesson location, and the address with t_state.
 */
package com.solmevik.imod.adpter;

import android.app.Activity;
import android.view.View;

import com.solmevik.imod.R;
import com.solmevik.imod.list.request_list;

import java.util.ArrayList;

public class Request_tutor extends Row_adapter<request_list> {

    public Request_tutor(Activity activity, ArrayList<request_list> items) {
        super(activity, items, R.layout.row_request);
    }

    @Override
    void bind(View row, request_list item) {
        show(row, R.id.name, item.getS_Name());
        // Two values share one line: class 10 with board X shows as Class: 10, X.
        show(row, R.id.clas, "Class: " + item.getS_Class() + ", " + item.getS_Board());
        show(row, R.id.number, item.getS_Contact());
        show(row, R.id.subject, "Subjects: " + item.getS_subject());
        show(row, R.id.location, "Where: " + item.getS_Tlocation());
        // The address and t_state are joined with a comma and have no label.
        show(row, R.id.address, item.getS_Address() + ", " + item.getT_state());
    }
}
