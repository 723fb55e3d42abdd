/*
 * Robolectric tests of two home-grid screens, run against the local service, which is started
 * before each test and stopped after it. The KYC test fills in document numbers and attaches JPEG
 * images through the image picker, then checks from the service's echoed reply which documents
 * arrived and with or without images. The chat test sends messages and checks the history list. It
 * then registers a Volley request listener, so that a history refresh can be started while a
 * send's reply is still held on the main looper, and checks that the new message appears exactly
 * once.
 */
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
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.norvalia.AppController;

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
import java.util.concurrent.CopyOnWriteArrayList;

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
        // A PAN number alone is refused locally; one of the other four documents is also required.
        assertEquals("Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.",
                press(form, R.id.submitBtn));
        ok();
        type(form, R.id.proof_aadhaarcard_no, "123412341234");
        pickImage(form, R.id.proof_pancard_image);
        pickImage(form, R.id.proof_aadhaarcard_image);
        // The reply names the member code and lists each document received, with or without an
        // image.
        assertEquals("KYC of RT101 received: PAN with image, Aadhaar with image", press(form, R.id.submitBtn));
        ok();
        // A successful upload clears the form.
        assertEquals("", MemberScreens.text(form, R.id.proof_pancard_no));

        type(form, R.id.proof_pancard_no, "ABCDE1234F");
        type(form, R.id.proof_gst_no, "08ABCDE1234F1Z5");
        // No image is picked this time, and the reply says PAN without image, so the images from
        // the first upload are not sent again.
        assertEquals("KYC of RT101 received: PAN without image, GST without image", press(form, R.id.submitBtn));
    }

    @Test
    public void aSentChatMessageJoinsTheHistoryList() throws Exception {
        Activity chat = tile(TestApp.login("retailer1", "ret123"), "Chat With Us");
        ListView list = (ListView) chat.findViewById(R.id.chatList);
        // The history first holds only the service's welcome message.
        TestApp.idleUntil(() -> list.getAdapter().getCount() == 1);
        // Sending with an empty message box is refused with a local message.
        assertEquals(chat.getString(R.string.plsentermessage), press(chat, R.id.btnSend));
        ok();
        type(chat, R.id.chatMessage, "Please call me about my last top-up");
        chat.findViewById(R.id.btnSend).performClick();
        TestApp.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Welcome to the support chat. How can we help you?", "Please call me about my last top-up"),
                messages(list));
        // A sent message also clears the input box.
        assertEquals("", MemberScreens.text(chat, R.id.chatMessage));

        // A second message that the service has taken, its reply still on the way, when the history refresh that the
        // chat interval starts goes out.
        List<Object> answered = new CopyOnWriteArrayList<>();
        // The listener runs on Volley's network threads, hence the CopyOnWriteArrayList. It
        // records the tag of each chat send or history request whose network dispatch has
        // finished, meaning the service has answered it.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED
                    && String.valueOf(request.getTag()).matches("Chat_Req|oldChat_Req")) answered.add(request.getTag());
        });
        type(chat, R.id.chatMessage, "And about my balance");
        chat.findViewById(R.id.btnSend).performClick();
        // The send has been answered, but its reply still waits for the main looper.
        awaitAnswers(answered, 1);
        ((Chat_main_Activity) chat).fetchOldChat(false);
        awaitAnswers(answered, 2);
        // Running the looper delivers both replies; the list must then hold the new message once,
        // neither lost nor repeated.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Welcome to the support chat. How can we help you?", "Please call me about my last top-up",
                "And about my balance"), messages(list));
    }

    /** Waits, the app's looper held, until the service has answered so many requests; their replies wait for the looper. */
    private static void awaitAnswers(List<Object> answered, int count) throws InterruptedException {
        // Polls every 20 ms for up to 30 seconds, without running the looper, so the replies stay
        // queued.
        for (long end = System.currentTimeMillis() + 30000; answered.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // Fails with the count reached if the deadline passed first.
        assertEquals(count, answered.size());
    }

    /** The message lines of the chat list (each row shows the message, then its time). */
    private static List<String> messages(ListView list) {
        List<String> messages = new ArrayList<>();
        for (String row : MemberScreens.texts(list, R.id.desc)) {
            // Each row's text must contain a newline; without one, indexOf returns -1 and
            // substring throws.
            messages.add(row.substring(0, row.indexOf('\n')));
        }
        return messages;
    }

    /** Taps the document's image and picks a JPEG through the image picker, as the gallery would hand it back. */
    private static void pickImage(Activity form, int imageView) throws Exception {
        form.findViewById(imageView).performClick();
        // The image tap opens a picker screen, which in turn starts a chooser for a result.
        Activity picker = TestApp.next(form);
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Also pops the picker's next plain started intent, so that a later TestApp.next does not
        // land on it.
        shadowOf(picker).getNextStartedActivity();
        // The view id goes into the file name, so each document gets its own image file.
        File image = new File(form.getCacheDir(), "scan" + imageView + ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A small 60 by 40 bitmap, compressed as JPEG at quality 90.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the chooser its OK result with a file URI, as a gallery returns a picked image.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestApp.idle(100);
    }
}
