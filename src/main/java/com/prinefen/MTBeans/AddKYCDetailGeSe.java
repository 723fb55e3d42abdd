/*
 * Holds the data gathered for a KYC submission as static fields, so every screen reads and writes
 * one shared copy for the whole process. The shared data covers proof images held as strings,
 * proof type and value, file extensions, three PDF file names, a customer number, the KYC flag and
 * a selected list position. Each setter stores its argument without any check, so a null or empty
 * value is kept as given. A value lasts until it is overwritten, because nothing here resets the
 * fields.
 */
package com.prinefen.MTBeans;

import com.norvalia.Constants;

public class AddKYCDetailGeSe {

    /**
     * proof1, proof2 and cust_photo receive the strings passed to setProof1, setProof2 and
     * setCustPhoto, whose parameters are named bitmap1 to bitmap3.
     */
    static String proof1 = "";
    static String proof2 = "";
    static String cust_photo = "";
    static String pdffile_name = "";
    static String pdfproof1 = "";
    static String pdfproof2="";
    static String pdfproof3="";
    static String prrof_type = "";
    static String proof_value = "";
    static String proof_pinpwd = "";
    static String proof_1ext = "";
    static String proof_2ext = "";
    static String proof_3ext = "";
    static String ucn = "";
    static String mobile = "";
    /**
     * Starts at Constants.withoutKYC_status and changes only through setKYC.
     */
    static char isKYC = Constants.withoutKYC_status;
    /**
     * Defaults to 0 as a static int until setSelectedProofPosition is called.
     */
    static int selectpos;

    public static void setProof1(String bitmap1) {
        proof1 = bitmap1;
    }

    public static String getProof1() {
        return proof1;
    }

    public static void setProof2(String bitmap2) {
        proof2 = bitmap2;
    }

    public static String getProof2() {
        return proof2;
    }

    public static void setCustPhoto(String bitmap3) {
        cust_photo = bitmap3;
    }

    public static String getCustPhoto() {
        return cust_photo;
    }

    public static void setProofType(String prrof_type1) {
        prrof_type = prrof_type1;
    }

    public static String getProofType() {
        return prrof_type;
    }

    public static void setProofValue(String proof_value1) {
        proof_value = proof_value1;
    }

    public static String getProofValue() {
        return proof_value;
    }

    public static void setProofPinPwd(String proof_pinpwd1) {
        proof_pinpwd = proof_pinpwd1;
    }

    public static String getProofPinPwd() {
        return proof_pinpwd;
    }

    public static void setProof1Ext(String proof1_ext) {
        proof_1ext = proof1_ext;
    }

    public static String getProof1Ext() {
        return proof_1ext;
    }

    public static void setProof2Ext(String proof2_ext) {
        proof_2ext = proof2_ext;
    }

    public static String getProof2Ext() {
        return proof_2ext;
    }

    public static void setProof3Ext(String proof3_ext) {
        proof_3ext = proof3_ext;
    }

    public static String getProof3Ext() {
        return proof_3ext;
    }

    public static void setUCN(String ucn1) {
        ucn = ucn1;
    }

    public static String getUCN() {
        return ucn;
    }

    public static void setKYC(char kycFill) {
        isKYC = kycFill;
    }

    public static char getKYC() {
        return isKYC;
    }

    public static void setSelectedProofPosition(int pos) {
        selectpos = pos;
    }

    public static int getSelectedProofPosition() {
        return selectpos;
    }

    /**
     * The three PDF name slots are independent: each numbered setter writes only its matching
     * pdfproofN field.
     */
    public static void setPDFFileName1(String name) {
        pdfproof1 = name;
    }

    public static String getPDFFileName1() {
        return pdfproof1;
    }

    public static void setPDFFileName2(String name) {
        pdfproof2 = name;
    }

    public static String getPDFFileName2() {
        return pdfproof2;
    }

    public static void setPDFFileName3(String name) {
        pdfproof3 = name;
    }

    public static String getPDFFileName3() {
        return pdfproof3;
    }
}
