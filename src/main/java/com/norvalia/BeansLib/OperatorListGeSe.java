/*
 * Mutable record for one operator or service entry, with strings for id, name, SMS code, type,
 * mode, operator id and plans link, plus two ints. Unset strings read as null and the ints read as
 * zero.
 */
package com.norvalia.BeansLib;

public class OperatorListGeSe
{
    /**
     * Accessor names differ in case from the fields, such as setSMSCode for smscode and
     * setServicetype for servicetype.
     */
    private String serviceid,servicename, smscode, servicetype, servicemode, oprID, plansLink;
    /**
     * oprImage holds an int, and upStatus is reached only through setUBFlag and getUBFlag.
     */
    private int oprImage, upStatus;

    public void setServiceId(String ServiceId) {
        this.serviceid = ServiceId;
    }

    public String getServiceId() {
        return serviceid;
    }

    public void setServiceName(String ServiceName) {
        this.servicename = ServiceName;
    }

    public String getServiceName() {
        return servicename;
    }

    public void setSMSCode(String SMSCode) {
        this.smscode = SMSCode;
    }

    public String getSMSCode() {
        return smscode;
    }

    public void setServicetype(String Servicetype) {
        this.servicetype = Servicetype;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicemode(String Servicemode) {
        this.servicemode = Servicemode;
    }

    public String getServicemode() {
        return servicemode;
    }

    public void setOprID(String opr_id) {
        this.oprID = opr_id;
    }

    public String getOprID() {
        return oprID;
    }

    public void setOprImage(int opr_image) {
        this.oprImage = opr_image;
    }

    public int getOprImage() {
        return oprImage;
    }

    public void setPlansLink(String plansLink) {
        this.plansLink = plansLink;
    }

    public String getPlansLink() {
        return plansLink;
    }

    public void setUBFlag(int ub) {
        this.upStatus = ub;
    }

    public int getUBFlag() {
        return upStatus;
    }
}
