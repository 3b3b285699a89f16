/*
 * Holds one contacted entry as strings: class id, t_ name, contact, subject and contact date. Only
 * the class id has no getter; Contacted_adapter shows the other four and sends the contact as
 * tutid on a tap.
 */
package com.solmevik.imod.list;

public class Contacted_list {

    private String classID, t_Name, t_Contact, t_subject, c_Date;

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

    public String getT_subject() {
        return t_subject;
    }

    public void setT_subject(String t_subject) {
        this.t_subject = t_subject;
    }

    public String getC_Date() {
        return c_Date;
    }

    public void setC_Date(String c_Date) {
        this.c_Date = c_Date;
    }
}
