/*
 * Holds one class request as ten strings: class id, the s_ name, class, contact, subjects, board,
 * lesson location and address, plus t_state and t_id. The class id and t_id have setters only.
 * Request_tutor reads the other eight and puts class with board, and address with t_state, on
 * shared lines.
 */
package com.solmevik.imod.list;

public class request_list {

    private String classID, s_Name, s_Class, s_Contact, s_subject, s_Board, s_Tlocation, t_state, s_Address, t_id;

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getS_Name() {
        return s_Name;
    }

    public void setS_Name(String s_Name) {
        this.s_Name = s_Name;
    }

    public String getS_Class() {
        return s_Class;
    }

    public void setS_Class(String s_Class) {
        this.s_Class = s_Class;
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

    public String getS_Board() {
        return s_Board;
    }

    public void setS_Board(String s_Board) {
        this.s_Board = s_Board;
    }

    public String getS_Tlocation() {
        return s_Tlocation;
    }

    public void setS_Tlocation(String s_Tlocation) {
        this.s_Tlocation = s_Tlocation;
    }

    public String getT_state() {
        return t_state;
    }

    public void setT_state(String t_state) {
        this.t_state = t_state;
    }

    public String getS_Address() {
        return s_Address;
    }

    public void setS_Address(String s_Address) {
        this.s_Address = s_Address;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }
}
