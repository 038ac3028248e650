/*
 * Records when the pilot leaves the vessel. On opening, chkOffBoardDataExist asks the server
 * whether an off board record exists for the stored visit, and the answer sets btn_stat and the
 * off board button. The off board button, after dateTimeGiven, and Next with a date or time typed
 * both post through insertOffBoardData, which opens AditionalActivity on any non-empty answer.
 * Next with both fields empty moves on only when a record already exists.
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
 * Off board screen. Like the boarding screen: it checks for an existing off board record
 * (activity_status 4), records the date and time, and then moves on to the additional
 * information screen.
 */
public class PilotOffBoardActivity extends MenuActivity {
    LoginDataModel loginDataModels;
    /**
     * Null until the check answers, "1" when no record exists and "0" when one does; only Next
     * reads it.
     */
    String btn_stat;

    TextView tvMsg;
    TextView tvVesselName;
    EditText txtDate, txtTime;
    Button btnOffBoard, btnPrevious, btnNext, btnDatePicker, btnTimePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilot_off_board);

        loginDataModels = new LoginDataModel(this);

        btnOffBoard = findViewById(R.id.btnOffBoard);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        btnDatePicker = findViewById(R.id.btn_date);
        btnTimePicker = findViewById(R.id.btn_time);
        tvMsg = findViewById(R.id.msg);
        tvVesselName = findViewById(R.id.txtVesselName);

        // The answer touches only btnOffBoard and tvMsg, which are found just above, and it runs
        // after onCreate returns.
        chkOffBoardDataExist(loginDataModels.getVvd_Gkey(), loginDataModels.getVslType());

        tvVesselName.setText("VESSEL : " + loginDataModels.getVesselName());

        txtDate = findViewById(R.id.in_date);
        txtTime = findViewById(R.id.in_time);

        btnOffBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateTimeGiven(txtDate, txtTime)) insertOffBoardData();
            }
        });

        // Outgoing came here from the last line screen, Incoming and Shifting from the first line.
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginDataModels.getVslType().equals("3")) {
                    startActivity(new Intent(PilotOffBoardActivity.this, JettyLastLineActivity.class));
                } else {
                    startActivity(new Intent(PilotOffBoardActivity.this, JettyFirstLineActivity.class));
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // matches("") accepts only the exact empty string. With both fields empty, "0"
                // moves on, and "1", or a null btn_stat while the check is out, asks for a date
                // and time.
                if (txtDate.getText().toString().matches("") && txtTime.getText().toString().matches("")) {
                    if ("0".equals(btn_stat)) {
                        startActivity(new Intent(PilotOffBoardActivity.this, AditionalActivity.class));
                    } else {
                        Toast.makeText(PilotOffBoardActivity.this, "Please Give Date & Time", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // dateTimeGiven is not run here, so a single filled field is posted as typed.
                    insertOffBoardData();
                }
            }
        });

        datePicker(btnDatePicker, txtDate);
        timePicker(btnTimePicker, txtTime);
    }

    /**
     * The back key is ignored; Previous picks the screen before by type.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * activity_status "4" selects the off board record. An empty answer shows the server error and
     * then enables the button with btn_stat "1", as if no record existed. Any answer other than
     * "0" is shown as the existing record and disables the button.
     */
    protected void chkOffBoardDataExist(String gkey, String vsl_type) {
        ArrayList<NameValuePair> userList = new ArrayList<NameValuePair>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("vvd_gkey", gkey));
        userList.add(new BasicNameValuePair("activity_status", "4"));
        userList.add(new BasicNameValuePair("vsl_type", vsl_type));

        new PostTask(this, DataBaseConnection.chkVesselDataExist) {
            @Override
            void onAnswer(String res) {
                if (res.isEmpty()) serverError();
                if (res.trim().equals("0") || res.isEmpty()) {
                    btnOffBoard.setEnabled(true);
                    btn_stat = "1";
                } else {
                    tvMsg.setText(res);
                    btnOffBoard.setEnabled(false);
                    btn_stat = "0";
                }
            }
        }.execute(userList);
    }

    /**
     * Besides the visit, type, date and time, this post carries the rotation and the login name as
     * pilot_name, all read from LoginDataModel when the button is tapped. A failed post leaves the
     * pilot on this screen.
     */
    protected void insertOffBoardData() {
        ArrayList<NameValuePair> userList = new ArrayList<NameValuePair>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("vvd_gkey", loginDataModels.getVvd_Gkey()));
        userList.add(new BasicNameValuePair("rotation", loginDataModels.getRotation()));
        userList.add(new BasicNameValuePair("pilot_name", loginDataModels.getLoginName()));
        userList.add(new BasicNameValuePair("vsl_type", loginDataModels.getVslType()));
        userList.add(new BasicNameValuePair("board_dt", txtDate.getText().toString().trim()));
        userList.add(new BasicNameValuePair("board_time", txtTime.getText().toString().trim()));

        new PostTask(this, DataBaseConnection.pilotOffBoardActionLink) {
            @Override
            void onAnswer(String res) {
                if (res.isEmpty()) serverError();
                else startActivity(new Intent(PilotOffBoardActivity.this, AditionalActivity.class));
            }
        }.execute(userList);
    }
}
