package com.solmevik.imod.adpter;

import android.content.Context;

import com.solmevik.imod.list.Subject_list;

import java.util.List;

// Cources' name for the same adapter: it shows the courses loaded into "sub" ticked
public class Subject_adapter1 extends Subject_adapter {

    public Subject_adapter1(List<Subject_list> subjects, Context context) {
        super(subjects, context);
    }
}
