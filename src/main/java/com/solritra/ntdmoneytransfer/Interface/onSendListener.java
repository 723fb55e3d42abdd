package com.solritra.ntdmoneytransfer.Interface;

import com.solritra.ntdmoneytransfer.Beans.NTDRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {
    void selectRecepient(int pos);

    void verifyRecepient(ArrayList<NTDRecepientDetailGeSe> list);

    void deleteRecepient(String recpNo, int OTPReq, String OTP, ArrayList<NTDRecepientDetailGeSe> list);
}
