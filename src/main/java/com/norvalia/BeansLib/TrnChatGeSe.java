package com.norvalia.BeansLib;

/**
 * Holder for one chat message: its text and date.
 */
public class TrnChatGeSe {
    private String msg, msgDate;

    public void setMsg(String Msg) {
        this.msg = Msg;
    }

    public void setMsgDate(String MsgDate) {
        this.msgDate = MsgDate;
    }
}
