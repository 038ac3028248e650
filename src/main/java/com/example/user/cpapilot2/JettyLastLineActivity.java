/*
 * Records when the last line is let go for a Shifting or Outgoing visit. On opening,
 * chkJettyLastLineDataExist asks the server whether a last line record exists for the stored
 * visit, and its answer sets btn_stat and the last line button. The last line button, after
 * dateTimeGiven, and Next with a date or time typed both post through insertLastLineData, which
 * calls nextScreen on any non-empty answer.
 */
package com.example.user.cpapilot2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Last line screen, for Shifting and Outgoing visits. Like the first line screen, without the
 * berth: it checks for an existing last line record (activity_status 3), records the date and
 * time, and goes on to the first line (type 2) or the off board screen (type 3).
 */
public class JettyLastLineActivity extends MenuActivity {
    Button btnJettyLastLine, btnNext, btnPrevious, btnDatePicker, btnTimePicker;
    TextView tvMsg, tvVesselName;
    EditText txtDate, txtTime;
    LoginDataModel loginDataModels;
    /**
     * btn_stat stays null until the existence check answers; "1" means no record yet and "0" means
     * one exists.
     */
    String vvd_gkey, vsl_type, btn_stat, board_dt, board_time;

    /**
     * The back key is ignored; Previous is the only way back, to the boarding screen.
     */
    @Override
    public void onBackPressed() {
        //do nothing...
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jetty_last_line);

        loginDataModels = new LoginDataModel(this);

        btnJettyLastLine = findViewById(R.id.btnJettyLastLine);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        btnDatePicker = findViewById(R.id.btn_date);
        btnTimePicker = findViewById(R.id.btn_time);
        tvMsg = findViewById(R.id.msg);
        tvVesselName = findViewById(R.id.txtVesselName);

        // The answer touches only btnJettyLastLine and tvMsg, which are already found, and it runs
        // on the main thread after onCreate returns.
        chkJettyLastLineDataExist(loginDataModels.getVvd_Gkey(), loginDataModels.getVslType());

        tvVesselName.setText("VESSEL : " + loginDataModels.getVesselName());

        txtDate = findViewById(R.id.in_date);
        txtTime = findViewById(R.id.in_time);

        btnJettyLastLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateTimeGiven(txtDate, txtTime)) insertLastLineData("1");
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JettyLastLineActivity.this, PilotOnBoard.class);
                startActivity(intent);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an exact empty string, so a field holding only
                // spaces counts as given and leads to an insert. With both fields empty, "0" moves
                // on, while "1", or a null btn_stat while the check is still out, asks for a date
                // and time.
                if (txtDate.getText().toString().matches("") && txtTime.getText().toString().matches("")) {
                    if ("0".equals(btn_stat)) {
                        nextScreen();
                    } else {
                        Toast.makeText(JettyLastLineActivity.this, "Please Give Date & Time", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // This path posts without dateTimeGiven, so a post with only one of the two
                    // fields filled is possible; "2" marks the post as coming from Next.
                    insertLastLineData("2");
                }
            }
        });

        datePicker(btnDatePicker, txtDate);
        timePicker(btnTimePicker, txtTime);
    }

    /**
     * Shifting goes on to the first line at the new berth, Outgoing to the off board screen.
     */
    private void nextScreen() {
        // Any other type, such as "1" for Incoming, starts nothing and the screen stays; an unset
        // type reads as "" and also starts nothing.
        if (loginDataModels.getVslType().equals("2")) {
            startActivity(new Intent(JettyLastLineActivity.this, JettyFirstLineActivity.class));
        } else if (loginDataModels.getVslType().equals("3")) {
            startActivity(new Intent(JettyLastLineActivity.this, PilotOffBoardActivity.class));
        }
    }

    /**
     * activity_status "3" selects the last line record. An empty answer shows the server error and
     * then falls into the enabled case, so the pilot can still record. Any answer other than "0"
     * is shown as the existing record and locks the button; an answer of " 0\n" trims to "0" and
     * enables it.
     */
    protected void chkJettyLastLineDataExist(String gkey, String vsl_type) {
        ArrayList<NameValuePair> userList = new ArrayList<NameValuePair>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("vvd_gkey", gkey));
        userList.add(new BasicNameValuePair("activity_status", "3"));
        userList.add(new BasicNameValuePair("vsl_type", vsl_type));

        new PostTask(this, DataBaseConnection.chkVesselDataExist) {
            @Override
            void onAnswer(String res) {
                if (res.isEmpty()) serverError();
                if (res.trim().equals("0") || res.isEmpty()) {
                    btnJettyLastLine.setEnabled(true);
                    btn_stat = "1";
                } else {
                    tvMsg.setText(res);
                    btnJettyLastLine.setEnabled(false);
                    btn_stat = "0";
                }
            }
        }.execute(userList);
    }

    /**
     * A failed post leaves the pilot on this screen, so the step is neither skipped nor lost.
     */
    protected void insertLastLineData(String btnStat) {
        vvd_gkey = loginDataModels.getVvd_Gkey();
        vsl_type = loginDataModels.getVslType();
        board_dt = txtDate.getText().toString().trim();
        board_time = txtTime.getText().toString().trim();

        ArrayList<NameValuePair> userList = new ArrayList<NameValuePair>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("vvd_gkey", vvd_gkey));
        userList.add(new BasicNameValuePair("vsl_type", vsl_type));
        userList.add(new BasicNameValuePair("board_dt", board_dt));
        userList.add(new BasicNameValuePair("board_time", board_time));
        userList.add(new BasicNameValuePair("btnStat", btnStat));

        new PostTask(this, DataBaseConnection.lastLineActionLink) {
            @Override
            void onAnswer(String res) {
                if (res.isEmpty()) serverError();
                else nextScreen();
            }
        }.execute(userList);
    }
}
