/*
 * Mutable bean whose setters and getters store and return values unchanged, with no parsing,
 * trimming or checks.
 */
package com.norvalia.BeansLib;

/**
 * Holder for one voucher report row. Strings are null until set.
 */
public class VoucherGeSe {
    /**
     * Every column, amount and date included, is kept as the String it was given, so callers parse
     * or format these values themselves.
     */
    private String voucherno, mcode, firmname, voucherdate, refno, amount, remarks;

    /**
     * The accessors are named setVoucheNo and getVoucheNo while the field is voucherno; callers
     * must use these method names.
     */
    public void setVoucheNo(String VoucherNo) {
        this.voucherno = VoucherNo;
    }

    public String getVoucheNo() {
        return voucherno;
    }

    public void setmcode(String Mcode) {
        this.mcode = Mcode;
    }

    public void setFirmName(String FirmName) {
        this.firmname = FirmName;
    }

    public String getFirmName() {
        return firmname;
    }

    public void setVoucherDate(String VoucherDate) {
        this.voucherdate = VoucherDate;
    }

    public String getVoucherDate() {
        return voucherdate;
    }

    public void setRefno(String Refno) {
        this.refno = Refno;
    }

    public String getRefno() {
        return refno;
    }

    public void setAmount(String Amount) {
        this.amount = Amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setRemarks(String Remarks) {
        this.remarks = Remarks;
    }

    public String getRemarks() {
        return remarks;
    }
}
