/*
 * Runs the pilot boarding step for the vessel chosen earlier. The data comes from LoginDataModel.
 * On open, chkOnBoardTask asks the server whether a boarding record already exists. Its answer
 * enables or disables the On Board button and sets btn_stat. The date and time come from picker
 * dialogs. On Board, or Next with a field filled in, posts them through OnBoardActionTask, which
 * then opens a jetty line screen picked by vessel type. Next with both fields empty skips the post
 * only when btn_stat is "0".
 */
package com.example.user.cpapilot2;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PilotOnBoard extends MenuActivity {

    ListView listView;
    ArrayList<DataModel> dataModels;
    private static VesselListAdapter vslListAdapter;
    /**
     * Gives the gkey, rotation, login name, vessel type and vessel name that are sent to the
     * server and shown on screen. It is built in onCreate before any listener or task can read it.
     */
    LoginDataModel loginDataModels;
    /**
     * btn_stat is set only by chkOnBoardTask and is null until it answers. "0" means the server
     * already reported a record, so Next can move on without a date and time. Anything else means
     * a new entry is needed.
     */
    String rotation, vvd_gkey, pilot_name, vsl_type, board_dt, board_time, btn_stat;

    TextView tvMsg;
    TextView tvVesselName;
    EditText txtDate, txtTime;
    Button btnOnBoard, btnPrevious, btnNext, btnDatePicker , btnTimePicker;
    /**
     * These hold the current clock values used to open each picker. They are overwritten every
     * time a picker button is tapped, so they never hold the user's choice.
     */
    private int mYear,mMonth,mDay,mHour,mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilot_on_board);

        loginDataModels = new LoginDataModel(this);

        btnOnBoard = findViewById(R.id.btnOnBoard);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        btnDatePicker=findViewById(R.id.btn_date);
        btnTimePicker=findViewById(R.id.btn_time);
        tvMsg = findViewById(R.id.msg);
        tvVesselName = findViewById(R.id.txtVesselName);

        // The check runs in the background and answers after onCreate returns, so until then
        // btn_stat is null. A Next tap with both fields empty shows the toast in that window,
        // because "0".equals(null) is false.
        chkOnBoardDataExist(loginDataModels.getVvd_Gkey(), loginDataModels.getVslType());

        tvVesselName.setText("VESSEL : " + loginDataModels.getVesselName());

        txtDate  = findViewById(R.id.in_date);
        txtTime = findViewById(R.id.in_time);

        btnOnBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The post goes ahead only when dateTimeGiven returns true for the two fields.
                if (!dateTimeGiven(txtDate, txtTime)) return;
                // Values are read again on every tap rather than cached, so the post carries
                // whatever the model and fields hold at that moment.
                rotation = loginDataModels.getRotation();
                vvd_gkey = loginDataModels.getVvd_Gkey();
                pilot_name = loginDataModels.getLoginName();
                vsl_type = loginDataModels.getVslType();
                board_dt = txtDate.getText().toString().trim();
                board_time = txtTime.getText().toString().trim();

                insertBoardData(vvd_gkey, rotation, pilot_name, vsl_type, board_dt, board_time);
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VesselInfo is started on top of this activity, and this one is not finished.
                Intent intent = new Intent(PilotOnBoard.this, VesselInfo.class);
                startActivity(intent);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both fields must be empty for the skip path. If either one has text, Next posts
                // the boarding data the same way On Board does, but without the dateTimeGiven
                // check.
                if (txtDate.getText().toString().matches("") && txtTime.getText().toString().matches("")){

                    // "0" is set only when the existence check found a record, so moving on
                    // without a new entry is allowed.
                    if ("0".equals(btn_stat)){

                        // Types "2" and "3" go to the last-line screen, and every other type goes
                        // to the first-line screen. OnBoardActionTask.onPostExecute uses the same
                        // rule, so change both together.
                        if (loginDataModels.getVslType().equals("2") || loginDataModels.getVslType().equals("3")){
                            Intent intent = new Intent(PilotOnBoard.this, JettyLastLineActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(PilotOnBoard.this, JettyFirstLineActivity.class);
                            startActivity(intent);
                        }
                    }else {
                        Toast.makeText(PilotOnBoard.this, "Please Give Date & Time", Toast.LENGTH_LONG).show();
                    }
                }else{

                    // These values fill the same fields as the On Board handler before calling
                    // insertBoardData.
                    rotation = loginDataModels.getRotation();
                    vvd_gkey = loginDataModels.getVvd_Gkey();
                    pilot_name = loginDataModels.getLoginName();
                    vsl_type = loginDataModels.getVslType();
                    board_dt = txtDate.getText().toString().trim();
                    board_time = txtTime.getText().toString().trim();

                    insertBoardData(vvd_gkey, rotation, pilot_name, vsl_type, board_dt, board_time);
                }
            }
        });

        btnDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, and the picker expects the same base, so it is
                // passed on unchanged.
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(PilotOnBoard.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // The month index is shifted back to one-based and nothing is padded, so
                        // day 7 of month index 2 is shown as "7-3-" followed by the year.
                        txtDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        btnTimePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Get Current Time
                final Calendar c = Calendar.getInstance();
                // HOUR_OF_DAY gives 0–23, which matches the 24-hour view requested below.
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(PilotOnBoard.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                // Neither part is zero-padded, so 9 hours and 5 minutes becomes
                                // "9:5", and that exact text is what gets posted.
                                txtTime.setText(hourOfDay + ":" + minute);
                            }
                        }, mHour, mMinute, true);
                timePickerDialog.show();
            }
        });
    }

    /**
     * The empty body means the back key does nothing here. The only ways out are Previous, or Next
     * and the tasks that start the next screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Builds the form fields for the existence query, with activity_status fixed at "1". The map
     * keys "ROOTACTIVITY", "param" and "chkVesselDataExist" must match what
     * chkOnBoardTask.doInBackground reads.
     */
    protected void chkOnBoardDataExist(String gkey, String vsl_type) {

        System.out.println("GKEY = "+gkey);

        ArrayList<NameValuePair> userList = new ArrayList<NameValuePair>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("vvd_gkey", gkey));
        userList.add(new BasicNameValuePair("activity_status", "1"));
        userList.add(new BasicNameValuePair("vsl_type", vsl_type));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ROOTACTIVITY", this);
        params.put("param", userList);
        params.put("chkVesselDataExist", DataBaseConnection.chkVesselDataExist);

        // execute returns at once. The result reaches the UI only through
        // chkOnBoardTask.onPostExecute.
        new chkOnBoardTask(this).execute(params);

    }

    /**
     * Sends the boarding entry. The map key "onBoardAction" must match the one
     * OnBoardActionTask.doInBackground reads for the URL.
     */
    protected void insertBoardData(String gkey, String rot,String pilot_name , String vsl_type
            , String board_dt, String board_time) {

        System.out.println("--- in insertBoardData ---");
        System.out.println("GKEY = "+gkey);
        System.out.println("rot = "+rot);
        System.out.println("pilot_name = "+pilot_name);
        System.out.println("vsl_type = "+vsl_type);
        System.out.println("board_dt = "+board_dt);
        System.out.println("board_time = "+board_time);

        ArrayList<NameValuePair> userList = new ArrayList<NameValuePair>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("vvd_gkey", gkey));
        userList.add(new BasicNameValuePair("rotation", rot));
        userList.add(new BasicNameValuePair("pilot_name", pilot_name));
        userList.add(new BasicNameValuePair("vsl_type", vsl_type));
        userList.add(new BasicNameValuePair("board_dt", board_dt));
        userList.add(new BasicNameValuePair("board_time", board_time));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ROOTACTIVITY", this);
        params.put("param", userList);
        params.put("onBoardAction", DataBaseConnection.pilotOnBoardActionLink);

        // Each call starts a new task, so tapping twice before the dialog appears posts twice.
        new OnBoardActionTask(this).execute(params);

    }

    /**
     * Posts the boarding data and then navigates on, unless the post got no answer. The server
     * reply is only logged.
     */
    class OnBoardActionTask extends AsyncTask<HashMap<String, Object>, Integer, HashMap<String, Object>> {

        /**
         * The dialog is created and shown in onPreExecute and dismissed in onPostExecute, both on
         * the main thread.
         */
        private ProgressDialog pd;
        /**
         * This is written in doInBackground and read in onPostExecute. AsyncTask runs these in
         * that order, so the value is set before it is read.
         */
        private String res;
        private PilotOnBoard root_activity;
        private String server_status = "";
        private String server_message = "";
        JSONArray jArray;
        JSONObject json_data = null;
        private PilotOnBoard asyncTaskContext = null;

        public OnBoardActionTask(PilotOnBoard context) {
            // The activity is kept only as the Context for the progress dialog.
            this.asyncTaskContext = context;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("--- in onPreExecute 1 ---");

            pd = new ProgressDialog(asyncTaskContext);
            pd.setIndeterminate(true);
            // Back can dismiss the dialog, but the dialog is not tied to the task, so the post and
            // the navigation after it still run.
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Processing...");
            pd.show();
        }

        @Override
        protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {

            System.out.println("--- in HashMap 1 ---");
            root_activity = (PilotOnBoard) params[0].get("ROOTACTIVITY");

            String status = "";
            try {
                // If the post throws, status stays "" and onPostExecute takes the empty reply as
                // no answer.
                status = UserHttpClient.executeHttpPost((String) params[0].get("onBoardAction"), (ArrayList<NameValuePair>) params[0].get("param"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            res = status;
            System.out.println("--- Ressssssssss 1 : "+ res);

            // The map is passed through unchanged. onPostExecute ignores it and works from res.
            return params[0];
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> params) {
            System.out.println("--- in onPostExecute 1 ---");

            pd.dismiss();
            // An empty reply stops here after serverError, so the user stays on this screen and
            // can retry.
            if (res.isEmpty()) { serverError(); return; }

            System.out.println("test : "+loginDataModels.getVslType());

            // The type is read again from the outer activity's loginDataModels, not from the
            // posted map.
            if (loginDataModels.getVslType().equals("2") || loginDataModels.getVslType().equals("3")){
                Intent intent = new Intent(PilotOnBoard.this, JettyLastLineActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(PilotOnBoard.this, JettyFirstLineActivity.class);
                startActivity(intent);
            }
        }
    }

    class chkOnBoardTask extends AsyncTask<HashMap<String, Object>, Integer, HashMap<String, Object>> {

        private ProgressDialog pd;
        private String res;
        private PilotOnBoard root_activity;
        private String server_status = "";
        private String server_message = "";
        JSONArray jArray;
        JSONObject json_data = null;
        /**
         * Used only as the Context for this task's progress dialog.
         */
        private PilotOnBoard asyncTaskContext = null;

        public chkOnBoardTask(PilotOnBoard context) {
            this.asyncTaskContext = context;
        }

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(asyncTaskContext);
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Processing...");
            pd.show();
        }

        @Override
        protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {

            root_activity = (PilotOnBoard) params[0].get("ROOTACTIVITY");

            String status = "";
            // If the post fails, res is "". The pilot is told, and no record is taken to exist.
            try {
                // The URL comes from the "chkVesselDataExist" entry that chkOnBoardDataExist put
                // into the map.
                status = UserHttpClient.executeHttpPost((String) params[0].get("chkVesselDataExist"), (ArrayList<NameValuePair>) params[0].get("param"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            res = status;
            System.out.println("Ressssssssss" + res);

            // The input map is returned unchanged. onPostExecute decides from res alone.
            return params[0];
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> params) {
            pd.dismiss();

            System.out.println("CHK DATA : " + res);

            // Exactly "0" after trimming, or no answer, means no boarding record is known. Any other
            // reply is treated as an existing record, and that reply text is shown to the user.
            if (res.isEmpty()) serverError();
            // Trace: a reply of " 0\n" trims to "0", so the button is enabled and btn_stat becomes
            // "1". An empty reply calls serverError above and then takes the same branch. Any
            // other text, such as "5", takes the else branch.
            if(res.trim().equals("0") || res.isEmpty()){

                btnOnBoard.setEnabled(true);
                btn_stat = "1";

            } else {

                // The raw reply is shown as the message, so whatever text the server returns is
                // what the pilot sees.
                tvMsg.setText(res);
                // Disabling On Board and setting btn_stat to "0" together make Next the way
                // forward when both fields are empty.
                btnOnBoard.setEnabled(false);
                btn_stat = "0";
            }

        }
    }
}
