/*
 * Mutable holder for the string fields of one complaint record, each null until its setter runs.
 */
package com.norvalia.BeansLib;

public class ComplaintStatusGeSe {

    /**
     * The description field is read and written through getCdescription and setCdescription.
     */
    String cid,cdate,ctype,description,cstatus,reply;

    /**
     * Setters store the value as given, with no checks or trimming.
     */
    public void setCid(String CompID){
        this.cid = CompID;
    }

    public String getCid(){
        return cid;
    }

    public void setCdate(String CompDate){
        this.cdate = CompDate;
    }

    public String getCdate(){
        return cdate;
    }


    public void setCtype(String CompType){
        this.ctype = CompType;
    }

    public String getCtype(){
        return ctype;
    }


    public void setCdescription(String description){
        this.description = description;
    }

    public String getCdescription(){
        return description;
    }


    public void setCstatus(String Compstatus){
        this.cstatus = Compstatus;
    }

    public String getCstatus(){

        return cstatus;
    }


    public void setReply(String rep){
        this.reply = rep;
    }

    public String getReply(){
        return reply;
    }
}
