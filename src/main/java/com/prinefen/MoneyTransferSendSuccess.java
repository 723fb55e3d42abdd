/*
 * Shows the result of a finished transfer from values already stored in RecepientDetailGeSe:
 * transaction ID, time, amount and the first recipient's name. It also shows a badge made of the
 * initials of that name. Back only closes the screen. Home sends a local "goBack" broadcast and
 * then closes.
 */
package com.prinefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.prinefen.MTBeans.RecepientDetailGeSe;

public class MoneyTransferSendSuccess extends AppCompatActivity {

    TextView trnid,trntime,amount,txt_profile,rec_name,btn_PaySuccessBack,btn_PaySuccessHome;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_success);

        trnid = (TextView) findViewById(R.id.tv_PaySuccessDetail);
        trntime = (TextView) findViewById(R.id.tv_PaySuccessTime);
        amount = (TextView) findViewById(R.id.tv_PaySuccessAmount);
        txt_profile = (TextView) findViewById(R.id.txt_profile);
        rec_name = (TextView) findViewById(R.id.tv_PaySuccessName);

        btn_PaySuccessBack = (TextView) findViewById(R.id.btn_PaySuccessBack);
        btn_PaySuccessHome = (TextView) findViewById(R.id.btn_PaySuccessHome);

        trnid.setText(getResources().getString(R.string.paysuccess_txn_id) + ": " + RecepientDetailGeSe.getTransactionID());
        trntime.setText(RecepientDetailGeSe.getTransactionTime());
        amount.setText(RecepientDetailGeSe.getRecepientAmount());
        // Like the send screen, this reads only index 0 of the recipient list, so the list must
        // not be empty.
        rec_name.setText(RecepientDetailGeSe.getRecepientArray().get(0).getRecepientName());

        // Build the recipient's initials for the profile badge
        String cutName = RecepientDetailGeSe.getRecepientArray().get(0).getRecepientName();
        StringBuilder sbrec = new StringBuilder();

        // For a multi-word name the first character plus each character that follows whitespace is
        // taken, e.g. "Alpha Beta Gamma" gives "ABG". The i + 1 bound stops a trailing space from
        // reading past the end. A single word gives just its first letter.
        if(cutName.contains(" ")){
            if (cutName != null) {
                sbrec.append(cutName.charAt(0));
                for (int i = 0; i < cutName.length(); i++) {
                    if (Character.isWhitespace(cutName.charAt(i)) && i + 1 < cutName.length()) {
                        sbrec.append(cutName.charAt(i + 1));
                    }
                }
            }
        }else{
            sbrec.append(cutName.charAt(0));
        }
        txt_profile.setText(sbrec.toString());

        btn_PaySuccessBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_PaySuccessHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The broadcast goes out before finish() so that listeners can act while this
                // screen is closing.
                Intent i = new Intent("goBack");
                LocalBroadcastManager.getInstance(MoneyTransferSendSuccess.this).sendBroadcast(i);
                finish();

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back simply closes the success screen.
        finish();
    }
}
