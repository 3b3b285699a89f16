/*
 * Holds one ongoing class as strings: class id, the s_ name, contact and subject, and start. Only
 * the class id cannot be read back; Ongoing_tutor_adapter shows the other four.
 */
package com.solmevik.imod.list;

public class Ongoing_tutor_list {

    private String classID, s_Name, s_Contact, s_subject, c_Start;

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getS_Name() {
        return s_Name;
    }

    public void setS_Name(String s_Name) {
        this.s_Name = s_Name;
    }

    public String getS_Contact() {
        return s_Contact;
    }

    public void setS_Contact(String s_Contact) {
        this.s_Contact = s_Contact;
    }

    public String getS_subject() {
        return s_subject;
    }

    public void setS_subject(String s_subject) {
        this.s_subject = s_subject;
    }

    public String getC_Start() {
        return c_Start;
    }

    public void setC_Start(String c_Start) {
        this.c_Start = c_Start;
    }
}
