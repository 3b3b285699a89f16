/*
 * Each bind reads the saved list again and ticks the box if the subject's name is in it. Each tick
 * or untick rereads the list, removes the name, adds it back at the end if it is now ticked, and
 * writes the joined list. Names are the keys, so two subjects with the same name share one tick,
 * and a name with a comma in it splits into two entries on the next read.
 */
package com.solmevik.imod.adpter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.imod.R;
import com.solmevik.imod.list.Subject_list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// A check box a subject; the ticked subjects are kept in prefs "mydata" key "sub", joined by commas
public class Subject_adapter extends RecyclerView.Adapter<Subject_adapter.Holder> {

    private final List<Subject_list> subjects;
    private final SharedPreferences prefs;

    public Subject_adapter(List<Subject_list> subjects, Context context) {
        this.subjects = subjects;
        this.prefs = context.getSharedPreferences("mydata", Context.MODE_PRIVATE);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of row_subject must be a CheckBox, or this cast fails.
        return new Holder((CheckBox) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String name = subjects.get(position).getSubject_name();
        // A recycled holder still carries the previous row's listener, and setChecked would fire
        // it and save the old subject's state, so the listener is cleared before the box is
        // updated.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(name);
        // Reads the preference on every bind, so a row reflects the stored list rather than a
        // cached copy.
        holder.box.setChecked(ticked().contains(name));
        holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                List<String> sub = ticked();
                // Removing first keeps each name at most once, so ticking a subject that is
                // already saved leaves a single copy; remove drops only the first match.
                sub.remove(name);
                if (checked) {
                    sub.add(name);
                }
                // E.g. with Maths,Physics saved, unticking Maths writes Physics, and ticking
                // Chemistry next writes Physics,Chemistry. commit writes synchronously on the main
                // thread.
                prefs.edit().putString("sub", TextUtils.join(",", sub)).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    private List<String> ticked() {
        String sub = prefs.getString("sub", "");
        // A missing or empty value gives an empty list. The copy into an ArrayList makes the list
        // resizable, because Arrays.asList has a fixed size and its remove and add would throw.
        return sub.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(sub.split(",")));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox box;

        Holder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }
}
