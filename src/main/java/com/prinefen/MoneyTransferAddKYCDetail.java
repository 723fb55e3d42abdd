/*
 * Collects KYC details for a money-transfer sender: an ID type from a spinner, an ID number, a PIN
 * or password, a UCN, two proof documents and a customer photo, each of which may be an image or a
 * PDF. Every value is kept in static fields of AddKYCDetailGeSe, which onCreate reads back when
 * the "from" extra is "MTR". Tapping a slot stores its number in selectedProof and opens a source
 * chooser; callMethod starts the PDF or image picker, and onActivityResult writes the Base64
 * result into that slot. On submit, "MTH" uploads through AsyncMTKYCDetail and clears the form on
 * success, while any other origin returns a KYC success result to the caller.
 */
package com.prinefen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskProof;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ProofDetailsGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.ImagePicker.ImagePicker;
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.proofInterface;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAdapter.MTProofAdapter;
import com.prinefen.MTAsync.AsyncMTKYCDetail;
import com.prinefen.MTBeans.AddKYCDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;

import java.util.ArrayList;

public class MoneyTransferAddKYCDetail extends MTBasePage implements MTCallbackint
{
    Button btn_Submit;
    ImageView imgProof1, imgProof2, imgProofCust_photo;
    EditText editPValue, editPpwd, edit_mobno, edit_ucn;
    Spinner proofSpinner;
    /**
     * from is the "from" extra and selects the mode ("MTR", "MTH" or other) in onCreate, submit,
     * clearDetails and onBackPressed; mobno is only filled in the "MTH" submit path.
     */
    String from = "", mobno = "";
    /**
     * Slot number 1, 2 or 3 set by the click listeners and read when the picker result comes back,
     * so it must be a field: the result arrives in a later callback.
     */
    int selectedProof;
    BasePage basePage;
    /**
     * intent starts as the launching intent, then is replaced by an empty one used as result data;
     * pdfData keeps the last PDF pick so it can be processed again after a permission grant.
     */
    Intent intent, pdfData;
    /**
     * Spinner rows are built from this list, so a spinner position indexes straight into it at
     * submit.
     */
    ArrayList<ProofDetailsGeSe> proof;
    CheckBox chkRem;
    DatabaseHelper db;
    MTProofAdapter proofadapter;
    TextView txt_proof1, txt_proof2, txt_proof3;
    static ArrayList<String> pdf_paths = new ArrayList<>();
    static ArrayList<String> pdf_names = new ArrayList<>();
    TextInputLayout intMob;

    /**
     * Index 0 is "PDF", matching callMethod's branch where 0 launches the PDF picker and any other
     * value launches the image picker.
     */
    CharSequence[] items = {"PDF", "Image"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_kyc_detail);

        intent = getIntent();
        from = intent.getStringExtra("from");

        proof = new ArrayList<>();
        db = new DatabaseHelper(this);
        // The launch intent is no longer needed after reading "from"; this new empty intent
        // carries the status extra passed to setResult in submit and onBackPressed.
        intent = new Intent();
        editPValue = (EditText) findViewById(R.id.edit_proofvalue);
        editPpwd = (EditText) findViewById(R.id.edit_pin_pwd);
        edit_mobno = (EditText) findViewById(R.id.edit_mobno);
        edit_ucn = (EditText) findViewById(R.id.edit_ucn);
        intMob = (TextInputLayout) findViewById(R.id.intMob);
        btn_Submit = (Button) findViewById(R.id.btn_Submit);
        chkRem = (CheckBox)findViewById(R.id.mtransferConfirm);

        proofSpinner = (Spinner) findViewById(R.id.spinner_proof);
        txt_proof1 = (TextView)findViewById(R.id.txt_proof1);
        txt_proof2 = (TextView)findViewById(R.id.txt_proof2);
        txt_proof3 = (TextView)findViewById(R.id.txt_proof3);
        imgProof1 = (ImageView) findViewById(R.id.proof_1);
        imgProof2 = (ImageView) findViewById(R.id.proof_2);
        imgProofCust_photo = (ImageView) findViewById(R.id.cust_photo);
        // PDF name labels start hidden; a slot shows its label instead of its image only when it
        // holds a PDF.
        txt_proof1.setVisibility(View.GONE);
        txt_proof2.setVisibility(View.GONE);
        txt_proof3.setVisibility(View.GONE);

        basePage = new BasePage();
        ImagePicker.setMinQuality(100,100);

        // "MTR" mode hides the mobile number input and its layout and restores every field and
        // slot from AddKYCDetailGeSe, so the user sees what was entered on an earlier visit.
        if(from.equalsIgnoreCase("MTR")) {
            edit_mobno.setVisibility(View.GONE);
            intMob.setVisibility(View.GONE);

            if (AddKYCDetailGeSe.getProofValue() != null && !AddKYCDetailGeSe.getProofValue().isEmpty()) {
                editPValue.setText(AddKYCDetailGeSe.getProofValue());
            }
            if (AddKYCDetailGeSe.getProofPinPwd() != null && !AddKYCDetailGeSe.getProofPinPwd().isEmpty()) {
                editPpwd.setText(AddKYCDetailGeSe.getProofPinPwd());
            }
            if (AddKYCDetailGeSe.getUCN() != null && !AddKYCDetailGeSe.getUCN().isEmpty()) {
                edit_ucn.setText(AddKYCDetailGeSe.getUCN());
            }
            if (AddKYCDetailGeSe.getUCN() != null && !AddKYCDetailGeSe.getUCN().isEmpty()) {
                edit_ucn.setText(AddKYCDetailGeSe.getUCN());
            }


            // For each slot an extension of "pdf" shows the saved file name in place of the image;
            // anything else is treated as Base64 image data, and a null decode leaves the
            // placeholder image.
            if (AddKYCDetailGeSe.getProof1() != null && !AddKYCDetailGeSe.getProof1().isEmpty()) {
                if(AddKYCDetailGeSe.getProof1Ext().equalsIgnoreCase("pdf"))
                {
                    imgProof1.setVisibility(View.GONE);
                    txt_proof1.setVisibility(View.VISIBLE);
                    txt_proof1.setText(AddKYCDetailGeSe.getPDFFileName1());
                }
                else {

                    Bitmap img1 = BasePage.decodeBase64(AddKYCDetailGeSe.getProof1());
                    if (img1 != null) {
                        imgProof1.setImageBitmap(img1);
                    }
                }
            }
            if (AddKYCDetailGeSe.getProof2() != null && !AddKYCDetailGeSe.getProof2().isEmpty()) {
                if(AddKYCDetailGeSe.getProof2Ext().equalsIgnoreCase("pdf")) {

                    imgProof2.setVisibility(View.GONE);
                    txt_proof2.setVisibility(View.VISIBLE);
                    txt_proof2.setText(AddKYCDetailGeSe.getPDFFileName2());
                }
                else {
                    Bitmap img1 = BasePage.decodeBase64(AddKYCDetailGeSe.getProof2());
                    if (img1 != null) {
                        imgProof2.setImageBitmap(img1);
                    }
                }
            }
            if (AddKYCDetailGeSe.getCustPhoto() != null && !AddKYCDetailGeSe.getCustPhoto().isEmpty()) {
                if(AddKYCDetailGeSe.getProof3Ext().equalsIgnoreCase("pdf")) {

                    imgProofCust_photo.setVisibility(View.GONE);
                    txt_proof3.setVisibility(View.VISIBLE);
                    txt_proof3.setText(AddKYCDetailGeSe.getPDFFileName3());
                }
                else {
                    Bitmap img1 = BasePage.decodeBase64(AddKYCDetailGeSe.getCustPhoto());
                    if (img1 != null) {
                        imgProofCust_photo.setImageBitmap(img1);
                    }
                }
                // The confirm box is pre-ticked only when a customer photo was already stored.
                chkRem.setChecked(true);
            }


        }
        else if(from.equalsIgnoreCase("MTH") ){

            if( SenderDetailGeSe.getSenderMobno() != null && !SenderDetailGeSe.getSenderMobno().equalsIgnoreCase("")) {
                edit_mobno.setText(SenderDetailGeSe.getSenderMobno());
            }
        }

        // An image and its name label share one slot number, so tapping either replaces the same
        // slot's content.
        imgProof1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedProof = 1;
                BasePage.sourceSelection(MoneyTransferAddKYCDetail.this, items);
            }
        });

        imgProof2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedProof = 2;
                BasePage.sourceSelection(MoneyTransferAddKYCDetail.this, items);
            }
        });

        imgProofCust_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedProof = 3;
                BasePage.sourceSelection(MoneyTransferAddKYCDetail.this, items);
            }
        });

        txt_proof1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedProof = 1;
                BasePage.sourceSelection(MoneyTransferAddKYCDetail.this, items);
            }
        });

        txt_proof2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedProof = 2;
                BasePage.sourceSelection(MoneyTransferAddKYCDetail.this, items);
            }
        });

        txt_proof3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedProof = 3;
                BasePage.sourceSelection(MoneyTransferAddKYCDetail.this, items);
            }
        });

        // Loads the spinner rows before submit can read a spinner position.
        setProffDetails();

        btn_Submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Mobile validation runs only in "MTH" mode: it must be non-empty and exactly 10
                // characters, so "98765" fails the length check. The number is saved to
                // SenderDetailGeSe before the remaining checks, so it is kept even if a later
                // check fails.
                if(from.equalsIgnoreCase("MTH")) {

                    mobno = edit_mobno.getText().toString();

                    if (mobno.isEmpty() || mobno.equalsIgnoreCase(""))
                    {
                        BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this ,getResources().getString(R.string.plsentermobno),R.drawable.error);
                        return;
                    }
                    else if (mobno.length() != 10) {
                        BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this ,getResources().getString(R.string.mobilelength),R.drawable.error);
                        return;
                    }
                    SenderDetailGeSe.setSenderMobno(mobno);
                }




                // Checks run in order and the first one that fails shows its toast and returns, so
                // nothing is stored or sent until all pass.
                if (!chkRem.isChecked()) {
                    BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this, "Please Tick Confirm Verified", R.drawable.error);
                    return;
                }
                // getSelectedItemPosition is -1 when the spinner has no selection, for example
                // when no ID list could be loaded.
                if (proofSpinner.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this ,getResources().getString(R.string.plsselid),R.drawable.error);
                    return;
                }
                if (editPValue.getText().toString().length() <= 0) {
                    BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this ,getResources().getString(R.string.plsenteridno),R.drawable.error);
                    return;
                }
                // Either proof is enough: proof 1 empty with proof 2 set passes this check.
                if (AddKYCDetailGeSe.getProof1().isEmpty() && AddKYCDetailGeSe.getProof2().isEmpty() ) {
                    BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this, "Please Select at least one Proof", R.drawable.error);
                    return;
                }

                if (AddKYCDetailGeSe.getCustPhoto() == null) {
                    BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this, "Please Select Customer Photo", R.drawable.error);
                    return;
                }


                // The selected row's ID is stored as a string, for example ID 3 becomes "3".
                ProofDetailsGeSe prgese = proof.get(proofSpinner.getSelectedItemPosition());
                AddKYCDetailGeSe.setProofType(prgese.getProofId()+"");

                // The position is saved so setProofAdapter can reselect the same row the next time
                // the screen opens.
                AddKYCDetailGeSe.setSelectedProofPosition(proofSpinner.getSelectedItemPosition());

                AddKYCDetailGeSe.setProofValue(editPValue.getText().toString());
                AddKYCDetailGeSe.setProofPinPwd(editPpwd.getText().toString());
                AddKYCDetailGeSe.setUCN(edit_ucn.getText().toString());

                // Marks the details as carrying KYC; onBackPressed sets the without-KYC status
                // instead.
                AddKYCDetailGeSe.setKYC(Constants.withKYC_status);

                if(from.equalsIgnoreCase("MTH"))
                {
                    try {
                        // Connectivity is checked first; with no connection only a toast is shown
                        // and nothing is sent.
                        boolean isConnected = BasePage.isInternetConnected(MoneyTransferAddKYCDetail.this);

                        if (isConnected) {

                            // The upload status is read from the static ResponseString, where "0"
                            // means success: the progress dialog is closed, the stored KYC values
                            // are reset through nullKYCDetails and the form is cleared. On any
                            // other code the dialog closes, the message is shown and the entered
                            // data stays for a retry.
                            callback kycCallback = new callback() {
                                @Override
                                public void run(String result) {
                                    if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                                        edit_mobno.requestFocus();
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this, ResponseString.getStmsg(), R.drawable.success);
                                        MTBasePage.nullKYCDetails();
                                        clearDetails();

                                    } else {
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            };

                            AsyncMTKYCDetail asyncKyc = new AsyncMTKYCDetail(MoneyTransferAddKYCDetail.this, kycCallback);
                            // The task is started by calling onPreExecute directly with the action
                            // string "EKO_KYCUpload"; kycCallback receives the outcome.
                            asyncKyc.onPreExecute("EKO_KYCUpload");
                        } else {

                            BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this ,getResources().getString(R.string.checkinternet),R.drawable.error);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                else
                {
                    // Outside "MTH" nothing is uploaded here; the caller gets Constants.kyc_code
                    // as the result code with the success status, and the details stay in
                    // AddKYCDetailGeSe.
                    intent.putExtra("status", Constants.kyc_success_code);
                    setResult(Constants.kyc_code, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Fills the proof list from the local proof table, reading the ProofName and ID columns of
     * each row. When the table is empty it fetches the list over the network and fills the spinner
     * from the callback.
     */
    public void setProffDetails(){
        Cursor cursor = db.getRecordList(db.sqtable_ProofDetails);
        proof = new ArrayList<>();
        if (cursor!=null && cursor.getCount()>0){
            // A count above zero guarantees a first row, so the do-while reads at least one
            // record.
            cursor.moveToFirst();
            do{
                String proofName = cursor.getString(cursor.getColumnIndex("ProofName"));
                int proofID = cursor.getInt(cursor.getColumnIndex("ID"));

                ProofDetailsGeSe proofgese=new ProofDetailsGeSe();
                proofgese.setProofId(proofID);
                proofgese.setProofName(proofName);

                proof.add(proofgese);
            }while (cursor.moveToNext());
            setProofAdapter(proof);
        }else {
            try {
                // The network list replaces proof only on status "0"; on any other status the
                // spinner keeps no rows and submit stops at the ID type check.
                new AsynctaskProof(this, new proofInterface() {
                    @Override
                    public void run(ArrayList<ProofDetailsGeSe> result) {

                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            proof = result;
                            setProofAdapter(result);
                        }
                    }
                }, "IDC", "IDN").onPreExecute("EKO_GetIDTypeList");

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The cursor is closed on both paths; the network path never reads from it.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Resets the form after a successful upload: labels hidden, images shown with the gallery
     * placeholder on a green background, text fields empty and the confirm box unticked.
     */
    private void clearDetails(){
        txt_proof1.setVisibility(View.GONE);
        txt_proof2.setVisibility(View.GONE);
        txt_proof3.setVisibility(View.GONE);
        imgProof1.setVisibility(View.VISIBLE);
        imgProof2.setVisibility(View.VISIBLE);
        imgProofCust_photo.setVisibility(View.VISIBLE);

        if(from.equalsIgnoreCase("MTH")) {
            edit_mobno.setText("");
        }
        // Setting the adapter again returns the spinner to its first row.
        proofSpinner.setAdapter(proofadapter);
        editPValue.setText("");
        editPpwd.setText("");
        edit_ucn.setText("");

        // getDrawable with a theme argument exists from API 21; older devices use the one-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= 21) {

            imgProof1.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            imgProof2.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            imgProofCust_photo.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
        }
        else
        {
            imgProof1.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            imgProof2.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            imgProofCust_photo.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
        }
        // getColor with a theme argument exists from API 23 (M); older devices use the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imgProof1.setBackgroundColor(getResources().getColor(R.color.green, null));
            imgProof2.setBackgroundColor(getResources().getColor(R.color.green, null));
            imgProofCust_photo.setBackgroundColor(getResources().getColor(R.color.green, null));
        }
        else
        {
            imgProof1.setBackgroundColor(getResources().getColor(R.color.green));
            imgProof2.setBackgroundColor(getResources().getColor(R.color.green));
            imgProofCust_photo.setBackgroundColor(getResources().getColor(R.color.green));
        }

        // Unticking forces the user to confirm again before the next submit.
        chkRem.setChecked(false);
    }

    /**
     * Handles the two picker results. For images, ImagePicker returns a bitmap for the current
     * slot; for PDFs, the file is read once storage permission is held.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == Constants.imagelist_reqcode)
        {
            // A null bitmap, as after a cancelled pick, leaves the slot unchanged.
            Bitmap bitmap =  ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if(bitmap != null) {
                if (selectedProof == 1) {
                    txt_proof1.setVisibility(View.GONE);
                    imgProof1.setVisibility(View.VISIBLE);
                    imgProof1.setImageBitmap(bitmap);

                    // Images are stored as JPEG at quality 40, Base64 encoded, with extension
                    // "jpeg" so onCreate's "pdf" test takes the image path when restoring.
                    AddKYCDetailGeSe.setProof1(BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
                    AddKYCDetailGeSe.setProof1Ext("jpeg");
                }
                if (selectedProof == 2) {
                    txt_proof2.setVisibility(View.GONE);
                    imgProof2.setVisibility(View.VISIBLE);
                    imgProof2.setImageBitmap(bitmap);

                    AddKYCDetailGeSe.setProof2(BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
                    AddKYCDetailGeSe.setProof2Ext("jpeg");
                }
                if (selectedProof == 3) {
                    txt_proof3.setVisibility(View.GONE);
                    imgProofCust_photo.setVisibility(View.VISIBLE);
                    imgProofCust_photo.setImageBitmap(bitmap);

                    AddKYCDetailGeSe.setCustPhoto(BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
                    AddKYCDetailGeSe.setProof3Ext("jpeg");
                }
            }
        }

        else if(requestCode == Constants.pdflist_reqcode && data != null) {
            // The result is kept before the permission check so onRequestPermissionsResult can
            // replay it once access is granted. A null result, as after a cancelled pick, is
            // skipped entirely.
            pdfData = data;
            int permissionCheck = ContextCompat.checkSelfPermission(MoneyTransferAddKYCDetail.this, Manifest.permission.READ_EXTERNAL_STORAGE);

            // Without read permission the request is made and handling stops here; both the
            // rationale and non-rationale branches make the same request.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        MoneyTransferAddKYCDetail.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(MoneyTransferAddKYCDetail.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            Constants.pdflist_reqcode);

                } else {

                    ActivityCompat.requestPermissions(MoneyTransferAddKYCDetail.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            Constants.pdflist_reqcode);
                }
            } else {
                // The URI is resolved to a path, the file is Base64 encoded and its name is used
                // as the slot label.
                String encodeString = basePage.convertPDFtoBase64(basePage.getPath(data.getData(), this));
                String fileName = basePage.getFileName(data.getData(), this);

                // A null or empty encoding leaves the slot as it was, so a failed read never
                // clears an earlier pick.
                if (encodeString != null && !encodeString.equalsIgnoreCase("")) {

                    if (selectedProof == 1) {
                        AddKYCDetailGeSe.setProof1(encodeString);
                        AddKYCDetailGeSe.setProof1Ext("pdf");
                        imgProof1.setVisibility(View.GONE);
                        txt_proof1.setVisibility(View.VISIBLE);
                        txt_proof1.setText(fileName);
                    }
                    if (selectedProof == 2) {
                        AddKYCDetailGeSe.setProof2(encodeString);
                        AddKYCDetailGeSe.setProof2Ext("pdf");
                        imgProof2.setVisibility(View.GONE);
                        txt_proof2.setVisibility(View.VISIBLE);
                        txt_proof2.setText(fileName);
                    }
                    if (selectedProof == 3) {
                        AddKYCDetailGeSe.setCustPhoto(encodeString);
                        AddKYCDetailGeSe.setProof3Ext("pdf");
                        imgProofCust_photo.setVisibility(View.GONE);
                        txt_proof3.setVisibility(View.VISIBLE);
                        txt_proof3.setText(fileName);
                    }
                }

            }
        }
    }

    @Override
    public void callMethod(int method)
    {
        try
        {
            if (method == 0) {


                pdf_paths.clear();
                pdf_names.clear();
                // ACTION_GET_CONTENT with the PDF MIME type and CATEGORY_OPENABLE limits the
                // chooser to PDFs that can be opened as a stream.
                Intent pdfIntent  = new Intent(Intent.ACTION_GET_CONTENT);
                pdfIntent.setType("application/pdf");
                pdfIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(pdfIntent, Constants.pdflist_reqcode);

            } else {

                ImagePicker.pickImage(this, Constants.imagelist_reqcode);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Installs the ID type rows and restores a stored selection. Position 0 is not restored
     * explicitly because setAdapter already selects the first row.
     */
    public void setProofAdapter(ArrayList<ProofDetailsGeSe> result){
        proofadapter = new MTProofAdapter(this, R.layout.listview_raw, result);
        proofSpinner.setAdapter(proofadapter);

        if(AddKYCDetailGeSe.getSelectedProofPosition() > 0){
            proofSpinner.setSelection(AddKYCDetailGeSe.getSelectedProofPosition());
        }
    }

    @Override
    public void onBackPressed()
    {
        AddKYCDetailGeSe.setKYC(Constants.withoutKYC_status);
        if(from.equalsIgnoreCase("MTH")) {
            setResult(RESULT_OK);
            finish();
        }
        else{
            intent.putExtra("status", Constants.kyc_failure_code);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_rt, menu);
        return true;
    }

    /**
     * Sign-out is sent as a local "drawer_menu" broadcast named with the logout label, so only
     * receivers in this app process see it. Returning true marks every item as handled, including
     * ones with no branch here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == R.id.action_signout)
        {
            Intent signout = new Intent("drawer_menu");
            signout.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(signout);
        }
        else if(id == R.id.action_recharge_status){
            BasePage baseP = new BasePage();
            baseP.lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // For request code 6, a grant replays the stored PDF result through onActivityResult so
        // the user does not have to pick again.
        switch (requestCode) {

            case 6: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                    try
                    {
                        // Any failure while reading the replayed PDF shows a general error toast
                        // instead of crashing.
                        onActivityResult(Constants.pdflist_reqcode, RESULT_OK, pdfData);


                    } catch (Exception exp)
                    {
                        BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this,getResources().getString(R.string.error_occured),R.drawable.error);
                        exp.printStackTrace();
                    }
                }
                else
                {
                    // On denial the PDF is not attached and the slot keeps its previous content.
                    BasePage.toastValidationMessage(MoneyTransferAddKYCDetail.this,"Permission Compulsary",R.drawable.error);
                }
            }
        }
    }
}
