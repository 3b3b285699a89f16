/*
 * Holds one ongoing class as strings: class id, t_ name and contact, subject, start and s_id. The
 * class id and s_id have setters only, and Ongoing_adapter shows the remaining four fields.
 */
package com.solmevik.imod.list;

public class Ongoing_list {

    private String classID, t_Name, t_Contact, subject, c_Start, s_id;

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getT_Name() {
        return t_Name;
    }

    public void setT_Name(String t_Name) {
        this.t_Name = t_Name;
    }

    public String getT_Contact() {
        return t_Contact;
    }

    public void setT_Contact(String t_Contact) {
        this.t_Contact = t_Contact;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getC_Start() {
        return c_Start;
    }

    public void setC_Start(String c_Start) {
        this.c_Start = c_Start;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }
}
