/*
 * Activity that shows the member's stored chat and keeps it current with a self-renewing refresh
 * loop. onResume marks the screen visible and fetches with a progress dialog. Each fetch's
 * callback prunes the table, redraws from it and schedules the next fetch through a
 * CountDownTimer, and onPause cancels that timer. Sending checks the text and the connection,
 * posts the message, and on success redraws from the table.
 */
package com.garvaren;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskChat;
import com.norvalia.AsyncLib.AsynctaskOldChat;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnChatGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.TrnChatCallback;
import com.norvalia.InterfaceLib.callback;
import com.garvaren.CrashingReport.ExceptionHandler;

import java.util.ArrayList;

/**
 * Chat with the parent / admin. The messages shown are the member's rows of the local OldChat
 * table. On opening, and then every chat interval (login CTI, in seconds), the history is fetched
 * again: AsynctaskOldChat stores every message it receives, and those replace the member's older
 * rows. A sent message is posted with AsynctaskChat, which stores the server's reply.
 */
public class Chat_main_Activity extends BaseActivity {

    ListView chatList;
    EditText chatMessage;
    Button btnSend;
    /**
     * Backs chatAdapter. showChat refills this same list in place, so the adapter must keep this
     * instance.
     */
    ArrayList<String> messages;
    ArrayAdapter<String> chatAdapter;
    DatabaseHelper chatDb;
    /**
     * Milliseconds between history fetches; 0 or less turns automatic refresh off.
     */
    long refreshInterval;
    /**
     * True between onResume and onPause; while it is false, scheduleRefresh starts no timer.
     */
    boolean visible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main);

        // Installs the crash handler only when one of that type is not already set, so recreating
        // the screen keeps the first handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + ResponseString.getChatTitle() + "</font>"));

        chatList = (ListView) findViewById(R.id.chatList);
        chatMessage = (EditText) findViewById(R.id.chatMessage);
        btnSend = (Button) findViewById(R.id.btnSend);

        chatDb = new DatabaseHelper(this);
        messages = new ArrayList<String>();
        chatAdapter = new ArrayAdapter<String>(this, R.layout.listview_raw, R.id.desc, messages);
        chatList.setAdapter(chatAdapter);
        showChat();

        try {
            // CTI is in seconds, so 30 becomes 30000 ms; text that is not a number turns refresh
            // off.
            refreshInterval = Long.parseLong(ResponseString.getchatTimeInterval().trim()) * 1000;
        } catch (NumberFormatException e) {
            refreshInterval = 0;
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a message of spaces counts as empty.
                String text = chatMessage.getText().toString().trim();
                if (text.length() == 0) {
                    BasePage.toastValidationMessage(Chat_main_Activity.this,
                            getResources().getString(R.string.plsentermessage), R.drawable.error);
                    chatMessage.requestFocus();
                } else if (!isInternetConnected(Chat_main_Activity.this)) {
                    BasePage.toastValidationMessage(Chat_main_Activity.this,
                            getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    sendMessage(text);
                }
            }
        });
    }

    /** Shows the member's stored messages, oldest first, each with its time. */
    void showChat() {
        messages.clear();
        // Rows come in the order getParticularRecord returns them, and each becomes two lines:
        // message, then time. A null cursor leaves the list empty.
        Cursor cursor = chatDb.getParticularRecord(DatabaseHelper.sqtable_OldChat,
                DatabaseHelper.COLUMN_MOBILE, ResponseString.getMobno());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                messages.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_MSG)) + "\n"
                        + cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_MSGTime)));
            }
            cursor.close();
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the chat history again. When it arrives, the member's rows other than the ones it
     * has just stored are removed, so the table holds exactly the history the server returns, a
     * message sent while the request was out included once.
     */
    void fetchOldChat(boolean showProgress) {
        if (!isInternetConnected(this)) {
            // Offline, no request is made but the next attempt is still scheduled, so the loop
            // survives a dropped connection.
            scheduleRefresh();
            return;
        }
        if (showProgress) {
            showProgressDialog(this);
        }
        AsynctaskOldChat atw = new AsynctaskOldChat(this, new TrnChatCallback() {
            @Override
            public void run(ArrayList<TrnChatGeSe> result) {
                String mobile = ResponseString.getMobno();
                // Keeps only the member's newest result.size() rows by rowid and deletes the rest.
                // If the older rows are rowids 1 to 8 and five fetched messages were stored as 9
                // to 13, LIMIT 5 keeps 9 to 13. An empty result gives LIMIT 0 and clears all of
                // the member's rows.
                chatDb.getWritableDatabase().delete(DatabaseHelper.sqtable_OldChat, DatabaseHelper.COLUMN_MOBILE
                        + " = ? AND rowid NOT IN (SELECT rowid FROM " + DatabaseHelper.sqtable_OldChat + " WHERE "
                        + DatabaseHelper.COLUMN_MOBILE + " = ? ORDER BY rowid DESC LIMIT ?)",
                        new String[]{mobile, mobile, String.valueOf(result.size())});
                closeProgressDialog();
                showChat();
                scheduleRefresh();
            }
        }, "MSGID", "MSG", "MSGDATE");
        atw.onPreExecute("GetWhatsAppMessages");
    }

    void sendMessage(String text) {
        showProgressDialog(this);
        AsynctaskChat atw = new AsynctaskChat(this, new callback() {
            @Override
            public void run(String result) {
                // A result of "0" means the message was accepted: the input clears and the chat is
                // redrawn from the table. Any other result toasts the server's STMSG and keeps the
                // text for another try.
                if (result.equals("0")) {
                    chatMessage.setText("");
                    showChat();
                } else {
                    BasePage.toastValidationMessage(Chat_main_Activity.this, ResponseString.getStmsg(), R.drawable.error);
                }
            }
        }, text);
        atw.onPreExecute("WhatsAppRequest");
    }

    /** Starts the next history fetch after the chat interval, while the screen is shown. */
    void scheduleRefresh() {
        // Any pending timer is cancelled first so that only one refresh chain runs.
        if (countDown != null) {
            countDown.cancel();
        }
        if (!visible || refreshInterval <= 0) {
            return;
        }
        // The tick interval equals the total, so onFinish fires once after the interval and its
        // silent fetch reschedules from its callback. With 30000 ms, fetches come about every 30 s
        // plus the request time.
        countDown = new CountDownTimer(refreshInterval, refreshInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                fetchOldChat(false);
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before fetching so the fetch's callback can schedule the next one.
        visible = true;
        fetchOldChat(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
        // Stops the pending timer. A fetch already in flight still calls scheduleRefresh when it
        // returns, which then stops because visible is false.
        if (countDown != null) {
            countDown.cancel();
        }
        closeProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members at or above Constants.rtlevel get menu_rt; everyone else gets menu_signout.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(Chat_main_Activity.this);
                break;
            case R.id.action_signout:
                logout(Chat_main_Activity.this);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise this screen finishes and HomePage is brought
        // up with the activities above it cleared.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent intent = new Intent(this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
