/*
 * Holds one completed class as strings: the class id, t_ name and contact, subject, start, end,
 * rating, review and s_id. Completed_adapter reads every field except s_id, which has only a
 * setter, and passes the class id on when a row is tapped.
 */
package com.solmevik.imod.list;

public class Completed_list {

    /**
     * Each field stays null until it is set, and the adapter then shows it as the text null after
     * its label.
     */
    private String classID, t_Name, t_Contact, subject, c_Start, c_End, c_Ratting, c_Review, s_id;

    public String getClassID() {
        return classID;
    }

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

    public String getC_End() {
        return c_End;
    }

    public void setC_End(String c_End) {
        this.c_End = c_End;
    }

    public String getC_Ratting() {
        return c_Ratting;
    }

    public void setC_Ratting(String c_Ratting) {
        this.c_Ratting = c_Ratting;
    }

    public String getC_Review() {
        return c_Review;
    }

    public void setC_Review(String c_Review) {
        this.c_Review = c_Review;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }
}
