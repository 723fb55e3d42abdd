package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.Constants;
import com.prinefen.CustomDialogMT;
import com.prinefen.MTBasePage;

/**
 * Money transfer home screen: one tile per entry of MTBasePage.gridViewStrings / gridViewImages,
 * each opening its screen through the matching MTBasePage helper.
 */
public class MoneyTransferHome extends BaseActivity {

    GridView gridView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_homepage);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.mtransfer);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        gridView = (GridView) findViewById(R.id.gridView1);
        gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.gridview_row, MTBasePage.gridViewStrings) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = convertView;
                if (row == null) {
                    row = getLayoutInflater().inflate(R.layout.gridview_row, parent, false);
                }
                ((TextView) row.findViewById(R.id.item_text)).setText(MTBasePage.gridViewStrings[position]);
                ((ImageView) row.findViewById(R.id.item_image)).setImageResource(MTBasePage.gridViewImages[position]);
                return row;
            }
        });

        // Positions follow the order of MTBasePage.gridViewStrings.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        MTBasePage.startRegistrationActivity(MoneyTransferHome.this);
                        break;
                    case 1:
                        MTBasePage.startAddKYCActivity(MoneyTransferHome.this);
                        break;
                    case 2:
                        // The dialog records the sender's mobile number, then opens the send screen.
                        new CustomDialogMT().show(getFragmentManager(), "dialog");
                        break;
                    case 3:
                        MTBasePage.startEnquiryActivity(MoneyTransferHome.this);
                        break;
                    case 4:
                        MTBasePage.startMTRefundActivity(MoneyTransferHome.this);
                        break;
                    case 5:
                        // Any tag other than "inquiry" opens the screen as the report.
                        MTBasePage.startMTReportActivity(MoneyTransferHome.this, "report");
                        break;
                }
            }
        });
    }

    /**
     * Enrolment (Constants.MT_Reg_RequestCode), report, send and refund clear their own state and
     * return RESULT_OK on back. The KYC upload returns no data and keeps the proofs it was given,
     * so they are cleared here for the next upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.kyc_code) {
            MTBasePage.nullKYCDetails();
        }
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent i = new Intent(this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }
}
