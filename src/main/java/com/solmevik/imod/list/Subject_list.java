/*
 * Holds a subject's id and name; only the name can be read, and Subject_adapter uses it as the key
 * for saved ticks.
 */
package com.solmevik.imod.list;

public class Subject_list {

    private String subject_id, subject_name;

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
