package com.garvaren;

import static com.garvaren.MemberScreens.ok;
import static com.garvaren.MemberScreens.press;
import static com.garvaren.MemberScreens.tile;
import static com.garvaren.MemberScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The KYC upload with document images from the image picker, and the chat with the parent, from the home grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KycChatTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void kycNumbersAndPickedImagesReachTheServiceOnceEach() throws Exception {
        Activity form = tile(TestApp.login("retailer1", "ret123"), R.string.kyc_upload);
        type(form, R.id.proof_pancard_no, "ABCDE1234F");
        assertEquals("Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.",
                press(form, R.id.submitBtn));
        ok();
        type(form, R.id.proof_aadhaarcard_no, "123412341234");
        pickImage(form, R.id.proof_pancard_image);
        pickImage(form, R.id.proof_aadhaarcard_image);
        assertEquals("KYC of RT101 received: PAN with image, Aadhaar with image", press(form, R.id.submitBtn));
        ok();
        assertEquals("", MemberScreens.text(form, R.id.proof_pancard_no));

        type(form, R.id.proof_pancard_no, "ABCDE1234F");
        type(form, R.id.proof_gst_no, "08ABCDE1234F1Z5");
        assertEquals("KYC of RT101 received: PAN without image, GST without image", press(form, R.id.submitBtn));
    }

    @Test
    public void aSentChatMessageJoinsTheHistoryList() throws Exception {
        Activity chat = tile(TestApp.login("retailer1", "ret123"), "Chat With Us");
        ListView list = (ListView) chat.findViewById(R.id.chatList);
        TestApp.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(chat.getString(R.string.plsentermessage), press(chat, R.id.btnSend));
        ok();
        type(chat, R.id.chatMessage, "Please call me about my last top-up");
        chat.findViewById(R.id.btnSend).performClick();
        TestApp.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Welcome to the support chat. How can we help you?", "Please call me about my last top-up"),
                messages(list));
        assertEquals("", MemberScreens.text(chat, R.id.chatMessage));
    }

    /** The message lines of the chat list (each row shows the message, then its time). */
    private static List<String> messages(ListView list) {
        List<String> messages = new ArrayList<>();
        for (String row : MemberScreens.texts(list, R.id.desc)) {
            messages.add(row.substring(0, row.indexOf('\n')));
        }
        return messages;
    }

    /** Taps the document's image and picks a JPEG through the image picker, as the gallery would hand it back. */
    private static void pickImage(Activity form, int imageView) throws Exception {
        form.findViewById(imageView).performClick();
        Activity picker = TestApp.next(form);
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).getNextStartedActivity();
        File image = new File(form.getCacheDir(), "scan" + imageView + ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestApp.idle(100);
    }
}
