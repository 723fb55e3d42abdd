/*
 * Collects a PAN number plus at least one of four other identity numbers, each with an optional
 * photo, and uploads them together in one SOAP request. Each of the five image views opens a
 * picker. The chosen image is shown, encoded to Base64 at quality 40, and stored with its
 * extension in a pair of fields that SubmitData reads later. The member code sent defaults to the
 * signed-in member. For one member type, a Self radio button and an autocomplete list let the user
 * target another member, and the listeners share the selectedMcode field to track that choice.
 * When the reply's status code is 0 the whole form is cleared; otherwise the server's message or a
 * generic error is shown.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.ImagePickerNew.PickerBuilder;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;

import org.json.JSONObject;

public class KYCUpload extends BaseActivity {
    /**
     * One text field per document type; each is read as plain text only when Submit is pressed.
     */
    private TextInputEditText editPan,editAadhar,editElection,editGST,editDriving;
    private ImageView imgPancard,imgAadhar,imgElection,imgGST,imgDriving;
    private RadioButton rdbSelf;
    private AutoCompleteTextView memberView;
    private  LinearLayout mLayout;
    private ArrayList<AutocompletetextviewGeSe> memberArray = null;
    private AutoCompleteAdapter2 memberAdapter;
    private Button submitBtn;
    /**
     * Base64 image per document. It stays null until an image is picked for that document, and
     * goes back to null after a successful upload.
     */
    private String panBase64Str,aadharBase64Str,electionBase64Str,gstBase64Str,drivingBase64Str;
    /**
     * Holds "png" or "jpg". It is set in the same step as the matching Base64 string, so the two
     * always describe the same picked image.
     */
    private String panExt,aadharExt,electionExt,gstExt,drivingExt;
    /**
     * Member code sent with the upload. An empty value means Self is unchecked and no entry has
     * yet been picked from the list.
     */
    private String selectedMcode="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kycupload);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String strtitle = getResources().getString(R.string.kyc_upload);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + strtitle + "</font>"));

        editPan = findViewById(R.id.proof_pancard_no);
        editAadhar = findViewById(R.id.proof_aadhaarcard_no);
        editDriving = findViewById(R.id.proof_driving_no);
        editElection = findViewById(R.id.proof_election_no);
        editGST = findViewById(R.id.proof_gst_no);

        imgPancard = findViewById(R.id.proof_pancard_image);
        imgAadhar = findViewById(R.id.proof_aadhaarcard_image);
        imgDriving = findViewById(R.id.proof_driving_image);
        imgElection = findViewById(R.id.proof_election_image);
        imgGST = findViewById(R.id.proof_gst_image);

        rdbSelf = findViewById(R.id.rdbSelf);
        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteMember);
        mLayout = findViewById(R.id.memberLayou);
        submitBtn = findViewById(R.id.submitBtn);

        // Defaults to the signed-in member's own code, so users who never see the member layout
        // always upload for themselves.
        selectedMcode = ResponseString.getMemberCode();

        // Only a member type exactly one below rtlevel can choose a target member. For example, if
        // rtlevel were 5, only type 4 would see the layout; types 3 and 6 would have it hidden.
        if(Constants.membertype == (Constants.rtlevel -1)){
            mLayout.setVisibility(View.VISIBLE);
            // The adapter and all three listeners are attached only when GetList returns a
            // non-null list. On null the layout is still visible but has no suggestions, and the
            // code stays the signed-in member's.
            memberArray = GetList(KYCUpload.this, "");
            if(memberArray != null)
            {
                memberAdapter = new AutoCompleteAdapter2(KYCUpload.this, R.layout.autocompletetextview_layout, memberArray);
                // Suggestions appear only after three characters have been typed.
                memberView.setThreshold(3);
                memberView.setAdapter(memberAdapter);

                // Checking Self hides the search box and restores the signed-in member's code.
                // Unchecking it clears the code, so another member must then be picked from the
                // list.
                rdbSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            memberView.setVisibility(View.GONE);
                            selectedMcode = ResponseString.getMemberCode();
                        }else {
                            memberView.setVisibility(View.VISIBLE);
                            selectedMcode = "";
                        }
                    }
                });

                memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                            long arg3) {

                        // Guards the lookup so an empty adapter is never indexed.
                        if (memberAdapter.getCount() > 0) {

                            try {
                                KYCUpload.this.closeKeyboard(KYCUpload.this);
                                AutocompletetextviewGeSe ebgs = memberAdapter.getItem(position);

                                // The picked entry's code becomes the upload target, replacing the
                                // own code or the empty value.
                                selectedMcode = ebgs.getAmcode();

                            } catch (Exception ex) {
                                Thread
                                        .setDefaultUncaughtExceptionHandler(new ExceptionHandler(KYCUpload.this));
                            }

                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                memberView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Any edit to the text clears the code, so a name typed by hand never
                        // counts as a choice; only picking an entry from the list sets one.
                        selectedMcode = "";
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }else {
            mLayout.setVisibility(View.GONE);
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String PanNo = editPan.getText().toString();
                    String AadharNo = editAadhar.getText().toString();
                    String ElectionNo = editElection.getText().toString();
                    String GSTNo = editGST.getText().toString();
                    String DrivinNo = editDriving.getText().toString();
                    // PAN is required. After that, at least one of Aadhaar, election, GST or
                    // driving must be filled. For example, PAN "A1" with all four others empty
                    // shows the second message and focuses Aadhaar; PAN "A1" with only GST "G9"
                    // goes on to SubmitData.
                    if(PanNo.length() <= 0){
                        BasePage.toastValidationMessage(KYCUpload.this, "Enter Pan Number", R.drawable.error);
                        editPan.requestFocus();
                    }else if (AadharNo.length() <=0 && ElectionNo.length() <=0 && GSTNo.length() <=0 && DrivinNo.length() <=0){
                        BasePage.toastValidationMessage(KYCUpload.this, "Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.", R.drawable.error);
                        editAadhar.requestFocus();
                    }else {
                        // Images are not checked here. A document without a picked image is sent
                        // with its Base64 and extension still null.
                        SubmitData(PanNo,AadharNo,ElectionNo,GSTNo,DrivinNo);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });




        imgPancard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each document gets its own picker with its own image name in the shared folder,
                // and the received image fills only this document's preview and field pair.
                new PickerBuilder(KYCUpload.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {

                            @Override
                            public void onImageReceived(Uri imageUri) {
                                // The image is accepted only when the URI string contains ".jpg",
                                // ".jpeg" or ".png" anywhere in it. If ".png" appears it is stored
                                // as PNG; every other accepted URI is stored as JPEG. For example,
                                // ".../pan.jpeg" gives extension "jpg" and JPEG compression.
                                if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                    BasePage.toastValidationMessage(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                } else {
                                    imgPancard.setImageURI(imageUri);
                                    // The bitmap is decoded from the picked URI and then
                                    // compressed at quality 40. PNG is lossless and ignores that
                                    // setting, so the 40 affects only JPEG output.
                                    Bitmap imgBitmap = BasePage.URItoBitmap(KYCUpload.this, imageUri);

                                    if (imageUri.toString().contains(".png")) {
                                        panExt = "png";
                                        panBase64Str = BasePage.bitmapToBase64(imgBitmap, Bitmap.CompressFormat.PNG, 40);
                                    } else {
                                        panExt = "jpg";
                                        panBase64Str = BasePage.bitmapToBase64(imgBitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                }
                            }

                        }).setImageName("PanCard")
                        .setImageFolderName("NovityKYCFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            @Override
                            public void onPermissionRefused() {

                            }
                        })
                        .start();
            }
        });

        // Same flow as the PAN picker, but it writes the Aadhaar preview, aadharBase64Str and
        // aadharExt.
        imgAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PickerBuilder(KYCUpload.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {

                            @Override
                            public void onImageReceived(Uri imageUri) {
                                if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {

                                    BasePage.toastValidationMessage(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                                } else {
                                    imgAadhar.setImageURI(imageUri);
                                    Bitmap imgBitmap = BasePage.URItoBitmap(KYCUpload.this, imageUri);

                                    if (imageUri.toString().contains(".png")) {
                                        aadharExt = "png";
                                        aadharBase64Str = BasePage.bitmapToBase64(imgBitmap, Bitmap.CompressFormat.PNG, 40);
                                    } else {
                                        aadharExt = "jpg";
                                        aadharBase64Str = BasePage.bitmapToBase64(imgBitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                }
                            }

                        }).setImageName("AadharCard")
                        .setImageFolderName("NovityKYCFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            @Override
                            public void onPermissionRefused() {

                            }
                        })
                        .start();
            }
        });

        // Same flow as the PAN picker, but it writes the driving preview, drivingBase64Str and
        // drivingExt.
        imgDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PickerBuilder(KYCUpload.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {

                            @Override
                            public void onImageReceived(Uri imageUri) {
                                if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {

                                    BasePage.toastValidationMessage(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                                } else {
                                    imgDriving.setImageURI(imageUri);
                                    Bitmap imgBitmap = BasePage.URItoBitmap(KYCUpload.this, imageUri);

                                    if (imageUri.toString().contains(".png")) {
                                        drivingExt = "png";
                                        drivingBase64Str = BasePage.bitmapToBase64(imgBitmap, Bitmap.CompressFormat.PNG, 40);
                                    } else {
                                        drivingExt = "jpg";
                                        drivingBase64Str = BasePage.bitmapToBase64(imgBitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                }
                            }

                        }).setImageName("DrivingCard")
                        .setImageFolderName("NovityKYCFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            @Override
                            public void onPermissionRefused() {

                            }
                        })
                        .start();
            }
        });

        // Same flow as the PAN picker, but it writes the election preview, electionBase64Str and
        // electionExt.
        imgElection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PickerBuilder(KYCUpload.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {

                            @Override
                            public void onImageReceived(Uri imageUri) {
                                if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {

                                    BasePage.toastValidationMessage(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                                } else {
                                    imgElection.setImageURI(imageUri);
                                    Bitmap imgBitmap = BasePage.URItoBitmap(KYCUpload.this, imageUri);

                                    if (imageUri.toString().contains(".png")) {
                                        electionExt = "png";
                                        electionBase64Str = BasePage.bitmapToBase64(imgBitmap, Bitmap.CompressFormat.PNG, 40);
                                    } else {
                                        electionExt = "jpg";
                                        electionBase64Str = BasePage.bitmapToBase64(imgBitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                }
                            }

                        }).setImageName("ElectionCard")
                        .setImageFolderName("NovityKYCFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            @Override
                            public void onPermissionRefused() {

                            }
                        })
                        .start();
            }
        });

        // Same flow as the PAN picker, but it writes the GST preview, gstBase64Str and gstExt.
        imgGST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PickerBuilder(KYCUpload.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {

                            @Override
                            public void onImageReceived(Uri imageUri) {
                                if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {

                                    BasePage.toastValidationMessage(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                                } else {
                                    imgGST.setImageURI(imageUri);
                                    Bitmap imgBitmap = BasePage.URItoBitmap(KYCUpload.this, imageUri);

                                    if (imageUri.toString().contains(".png")) {
                                        gstExt = "png";
                                        gstBase64Str = BasePage.bitmapToBase64(imgBitmap, Bitmap.CompressFormat.PNG, 40);
                                    } else {
                                        gstExt = "jpg";
                                        gstBase64Str = BasePage.bitmapToBase64(imgBitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                }
                            }

                        }).setImageName("GSTNO")
                        .setImageFolderName("NovityKYCFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            @Override
                            public void onPermissionRefused() {

                            }
                        })
                        .start();
            }
        });
    }

    private void SubmitData(String panNo, String aadharNo, String electionNo, String gstNo, String drivinNo) {
        try {
            // Connectivity is checked before the progress dialog opens, so an offline tap shows
            // only the toast and nothing needs closing.
            if (!BasePage.isInternetConnected(KYCUpload.this)) {
                toastValidationMessage(KYCUpload.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                // The dialog is closed at the start of both onResponse and onError, so every
                // network outcome dismisses it.
                BasePage.showProgressDialog(KYCUpload.this);
                // Values go to the request builder in this order: "MKU", the member code, then
                // number, Base64 and extension for PAN, Aadhaar, driving, election and GST.
                // Driving comes before election here, unlike this method's parameter order, so
                // keep the order when editing.
                String request = sRequestClass.getKYCUpload("MKU",selectedMcode,panNo,panBase64Str,panExt,aadharNo,aadharBase64Str,aadharExt,
                        drivinNo,drivingBase64Str,drivingExt,electionNo,electionBase64Str,electionExt,gstNo,gstBase64Str,gstExt);

                BasePage basePage = new BasePage();
                // The request is wrapped in a SOAP envelope for the MemberKYCUpload operation and
                // posted as raw bytes to Service.asmx under the configured base URL.
                String envelope = basePage.soapRequestdata(request,"MemberKYCUpload");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag("MemberKYCUpload")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                BasePage.closeProgressDialog();
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON is taken from the first "{" to the last "}"
                                        // inclusive, which strips the surrounding SOAP markup. For
                                        // example, "<r>{\"MRRESP\":{...}}</r>" yields the inner
                                        // object. A reply with no braces makes indexOf return -1,
                                        // the substring call throws, and the catch below shows the
                                        // generic error.
                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                                        Log.d("KYCUpload",""+jsonObject);

                                        JSONObject mainObjStr = jsonObject.getJSONObject("MRRESP");
                                        // STCODE 0 means success. Any other value shows STMSG as
                                        // an error and leaves the form and picked images in place
                                        // for another try.
                                        int code = mainObjStr.getInt("STCODE");

                                        if(code == 0){
                                            BasePage.toastValidationMessage(KYCUpload.this, mainObjStr.getString("STMSG"), R.drawable.success);
                                            // The two-argument getDrawable exists from API 21;
                                            // older devices fall back to the one-argument form.
                                            // Both branches reset all five previews to the gallery
                                            // icon.
                                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                                imgPancard.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery,null));
                                                imgAadhar.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery,null));
                                                imgDriving.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery,null));
                                                imgElection.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery,null));
                                                imgGST.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery,null));
                                            }else {
                                                imgPancard.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgAadhar.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgDriving.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgElection.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgGST.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            }

                                            // After success, the previews, picked images and typed
                                            // numbers are reset so the form is ready for the next member.
                                            editPan.setText("");
                                            editAadhar.setText("");
                                            editDriving.setText("");
                                            editElection.setText("");
                                            editGST.setText("");
                                            panBase64Str = aadharBase64Str = drivingBase64Str = electionBase64Str = gstBase64Str = null;
                                            panExt = aadharExt = drivingExt = electionExt = gstExt = null;
                                        }else {
                                            BasePage.toastValidationMessage(KYCUpload.this, mainObjStr.getString("STMSG"), R.drawable.error);
                                        }

                                    }catch (Exception e){
                                        // Reached when the body lacks MRRESP, STCODE or STMSG, or
                                        // cannot be parsed as JSON; the user then sees the generic
                                        // error.
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                } else {
                                    // An empty body is treated like a failed parse.
                                    BasePage.toastValidationMessage(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();
                                // The error body is logged only when an error code is set; with
                                // code 0 only the detail is logged. Either way the user sees the
                                // same generic error.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("KYCUpload", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("KYCUpload", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("KYCUpload", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("KYCUpload", "onError errorDetail : " + anError.getErrorDetail());
                                }

                                BasePage.toastValidationMessage(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members at rtlevel or above get the menu with the recharge-status item; everyone else
        // gets the sign-out menu.
        if(Constants.membertype >= Constants.rtlevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(KYCUpload.this);
                return true;
            case R.id.action_signout:
                logout(KYCUpload.this);
                return true;
            default:
                break;
        }
        // Returns true for every item, including ones not handled above, so no item is passed on
        // to the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first. Only a second back press leaves the screen.
        if(fullLayout != null && fullLayout.isDrawerOpen(Gravity.START))
        {
            fullLayout.closeDrawer(Gravity.START);
        }else {
            // CLEAR_TOP brings an existing HomePage forward and removes activities above it;
            // finish then drops this screen.
            Intent i = new Intent(KYCUpload.this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }
}
