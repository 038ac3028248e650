/*
 * Screen where the pilot enters a date, time and berth for a vessel's first-line step and posts
 * them to the server. On creation it starts two background posts. BerthListTask fills the berth
 * spinner and berthHashMap, which maps each shown berth id to its gkey. chkFirstLineTask queries
 * chkVesselDataExist with activity_status "2" and sets btn_stat, locking the inputs unless the
 * reply is "0". The first-line and Next buttons both go through insertFirstLineData, which uses
 * the berth map to turn the spinner choice into a gkey before FirstLineActionTask posts it; after
 * a non-empty reply, vessel types "1" and "2" move on to PilotOffBoardActivity.
 */
package com.example.user.cpapilot2;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JettyFirstLineActivity extends MenuActivity {
    Button btnJettyFirstLine,btnNext,btnPrevious,btnDatePicker,btnTimePicker;
    TextView tvMsg,tvVesselName;
    EditText txtDate, txtTime;
    /**
     * Refreshed from the current clock each time a picker opens, so each dialog starts at the
     * present date or time.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    LoginDataModel loginDataModels;
    ListView listView;
    Spinner berthList;
    ArrayList<DataModel> dataModels;
    /**
     * btn_stat stays null until chkFirstLineTask replies, then holds "1" after a "0" reply and "0"
     * after any other; the Next button branches on it. The other strings are rewritten from the
     * inputs on every click.
     */
    String rotation,vvd_gkey,pilot_name,vsl_type,btn_stat,board_dt,board_time,berth_name;
    /**
     * Maps each spinner label to the berth gkey sent to the server; "-Select-" maps to "0", which
     * insertFirstLineData rejects, as it does any label missing from the map.
     */
    HashMap<String, String> berthHashMap = new HashMap<>();
    private static VesselListAdapter vslListAdapter;

    Context mContext;
    /**
     * Spinner items in display order with "-Select-" first; only BerthListTask adds to it.
     */
    ArrayList<String> arrayBerthList;

    /**
     * The back key is swallowed, leaving the screen's own buttons to start the neighbouring steps.
     */
    @Override
    public void onBackPressed() {
        //do nothing...
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jetty_first_line);

        loginDataModels=new LoginDataModel(this);

        btnJettyFirstLine=findViewById(R.id.btnJettyFirstLine);

        btnPrevious=findViewById(R.id.btnPrevious);
        btnNext=findViewById(R.id.btnNext);

        btnDatePicker=findViewById(R.id.btn_date);
        btnTimePicker=findViewById(R.id.btn_time);

        tvMsg=findViewById(R.id.msg);

        tvVesselName=findViewById(R.id.txtVesselName);

        mContext=this;
        berthList = findViewById(R.id.berthList);

        arrayBerthList=new ArrayList<>();

        // Both requests run in the background, and their onPostExecute callbacks are queued on
        // this UI thread, so they cannot run before onCreate returns and every view they touch is
        // already bound.
        getBerthList();

        chkJettyFirstLineDataExist(loginDataModels.getVvd_Gkey(),loginDataModels.getVslType());

        tvVesselName.setText("VESSEL : "+loginDataModels.getVesselName());

        txtDate = findViewById(R.id.in_date);
        txtTime = findViewById(R.id.in_time);

        btnJettyFirstLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!dateTimeGiven(txtDate, txtTime)) return;
                vvd_gkey=loginDataModels.getVvd_Gkey();
                vsl_type=loginDataModels.getVslType();

                board_dt=txtDate.getText().toString().trim();
                board_time=txtTime.getText().toString().trim();
                // getSelectedItem returns null while the spinner has no adapter, for example after
                // the berth list failed to load; String.valueOf then yields "null", which is not
                // in berthHashMap, so insertFirstLineData shows the select-berth toast instead of
                // posting.
                berth_name=String.valueOf(berthList.getSelectedItem()).trim();

                System.out.println("Berth Name - first line : " + berth_name);
                // btnStat "1" marks a post from the first-line button; the Next button sends "2"
                // through the same method.
                insertFirstLineData(vvd_gkey,vsl_type,board_dt,board_time,"1",berth_name);

            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Vessel type "2" steps back to the last-line screen; every other type, including
                // an unrecognised one, goes to PilotOnBoard.
                if(loginDataModels.getVslType().equals("2"))
                {
                    Intent intent = new Intent(JettyFirstLineActivity.this,JettyLastLineActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(JettyFirstLineActivity.this,PilotOnBoard.class);
                    startActivity(intent);
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With both fields empty nothing is posted. Next moves on only when btn_stat is
                // "0" and the vessel type is "1" or "2"; other types then stay on this screen.
                // btn_stat "1", or null while the check has not answered, shows the toast.
                if (txtDate.getText().toString().matches("") && txtTime.getText().toString().matches("")) {

                    if("0".equals(btn_stat))
                    {
                        if(loginDataModels.getVslType().equals("1") || loginDataModels.getVslType().equals("2"))
                        {
                            Intent intent = new Intent(JettyFirstLineActivity.this,PilotOffBoardActivity.class);
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        Toast.makeText(JettyFirstLineActivity.this,"Please Give Date & Time",Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // Text in either field is enough to reach this branch, which does not call
                    // dateTimeGiven and posts with btnStat "2".
                    rotation=loginDataModels.getRotation();
                    vvd_gkey=loginDataModels.getVvd_Gkey();
                    pilot_name=loginDataModels.getLoginName();
                    vsl_type=loginDataModels.getVslType();
                    board_dt=txtDate.getText().toString().trim();
                    board_time=txtTime.getText().toString().trim();
                    berth_name=String.valueOf(berthList.getSelectedItem()).trim();

                    System.out.println("Berth Name - next : " + berth_name);
                    insertFirstLineData(vvd_gkey,vsl_type,board_dt,board_time,"2",berth_name);

                }

            }
        });

        //On Click Listener for Date
        btnDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog  = new DatePickerDialog(JettyFirstLineActivity.this,new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the + 1; parts are not zero-padded, so
                        // day 5 of month index 2 is written as "5-3-" followed by the year.
                        txtDate.setText(dayOfMonth + "-"+ (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        //On Click Listener for TIme
        btnTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(JettyFirstLineActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // The dialog uses a 24-hour clock and neither part is padded: 9
                                // hours 5 minutes is written as "9:5".
                                txtTime.setText(hourOfDay + ":" + minute);
                            }
                        }, mHour, mMinute, true);
                timePickerDialog.show();
            }
        });
    }

    /**
     * Posts only the whichfunction marker to the berth-list endpoint; the map keys set here must
     * match the ones BerthListTask reads, otherwise the lookup there returns null.
     */
    protected void getBerthList() {

        System.out.println("--- getBerthList ---");

        ArrayList<NameValuePair> userList=new ArrayList<NameValuePair>();

        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));

        final HashMap<String, Object> params = new HashMap<>();
        params.put("ROOTACTIVITY", this);
        params.put("param", userList);
        params.put("BerthListLink", DataBaseConnection.getBerthListLink);

        new BerthListTask(this).execute(params);
    }

    /**
     * Fetches the berth list off the UI thread, then fills arrayBerthList, berthHashMap and the
     * spinner adapter on the UI thread once the reply arrives.
     */
    class BerthListTask extends AsyncTask<HashMap<String, Object>,  Integer,  HashMap<String, Object>>{

        private ProgressDialog pd;
        private JettyFirstLineActivity root_activity;
        JSONArray jArray;
        private String res;
        JSONObject json_data=null;

        private JettyFirstLineActivity asyncTaskContext = null;

        public BerthListTask(JettyFirstLineActivity context){
            this.asyncTaskContext = context;
        }

        @Override
        protected void onPreExecute() {

            System.out.println("--- getBerthList onPreExecute ---");

            // Back dismisses the dialog but a touch outside does not; dismissing it does not stop
            // the request, and onPostExecute still dismisses it.
            pd = new ProgressDialog(asyncTaskContext);
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Processing...");
            pd.show();

        }


        @Override
        protected  HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {

            System.out.println("--- getBerthList doInBackground ---");

            root_activity = (JettyFirstLineActivity) params[0].get("ROOTACTIVITY");

            System.out.println("--- root_activity ---");

            String status = "";

            System.out.println("--- status ---");

            try {
                System.out.println("--- try start ---");
                // Any exception is printed and swallowed, leaving status as "", and that empty
                // reply then fails JSON parsing in onPostExecute.
                status = UserHttpClient.executeHttpPost((String) params[0].get("BerthListLink"), (ArrayList<NameValuePair>) params[0].get("param"));
                System.out.println("--- try end ---");
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("--- res start ---");

            res = status;
            return params[0];
        }

        @Override
        protected void onPostExecute( HashMap<String, Object> params) {

            System.out.println("--- getBerthList onPostExecute ---");

            pd.dismiss();

            try {
                // The reply must be a JSON array of objects with "gkey" and "id" strings. An empty
                // or non-array reply, or a missing key, throws JSONException, which skips the
                // adapter and calls serverError; entries added before the failure stay in the list
                // and the map.
                jArray = new JSONArray(res);
                String gkey,berth_id;

                // The placeholder goes first so the spinner opens on it, and its "0" gkey makes
                // insertFirstLineData refuse to post until a real berth is picked.
                arrayBerthList.add("-Select-");
                berthHashMap.put("-Select-","0");

                for(int i=0;i<jArray.length();i++){

                    json_data = jArray.getJSONObject(i);

                    gkey=json_data.getString("gkey");
                    berth_id=json_data.getString("id");

                    // The id is both the spinner label and the key used to look the gkey up again;
                    // a repeated id appears twice in the spinner, but both rows map to the gkey of
                    // the last one.
                    arrayBerthList.add(berth_id);
                    berthHashMap.put(berth_id,gkey);
                }
                ArrayAdapter<String> adapter =new ArrayAdapter<>(mContext,android.R.layout.simple_spinner_dropdown_item,arrayBerthList);
                berthList.setAdapter(adapter);

            }
            catch(JSONException e1){
                Log.e("JSON", "JSONException:" + e1.toString());
                serverError();
            }

        }
    }

    /**
     * Asks the chkVesselDataExist endpoint about this vessel with activity_status fixed at "2";
     * chkFirstLineTask acts on the reply.
     */
    protected void chkJettyFirstLineDataExist(String gkey,String vsl_type)
    {
        System.out.println("GKEY = "+gkey);

        ArrayList<NameValuePair> userList=new ArrayList<NameValuePair>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));

        userList.add(new BasicNameValuePair("vvd_gkey", gkey));
        userList.add(new BasicNameValuePair("activity_status", "2"));
        userList.add(new BasicNameValuePair("vsl_type",vsl_type));

        final HashMap<String, Object> params = new HashMap<>();
        params.put("ROOTACTIVITY", this);
        params.put("param", userList);
        params.put("chkVesselDataExist", DataBaseConnection.chkVesselDataExist);

        new chkFirstLineTask(this).execute(params);

    }

    /**
     * Builds the first-line form and converts the berth label to its gkey through berthHashMap;
     * the post starts only when that gkey is present and not "0". Both buttons reach this method
     * and differ only in btnStat.
     */
    protected void insertFirstLineData(String gkey,String vsl_type,String board_dt,String board_time,String btnStat,String berth_name)
    {
        System.out.println("GKEY = "+gkey);
        System.out.println("Berth Name - method : " + berth_name);

        ArrayList<NameValuePair> userList=new ArrayList<NameValuePair>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));

        userList.add(new BasicNameValuePair("vvd_gkey", gkey));
        userList.add(new BasicNameValuePair("vsl_type",vsl_type));
        userList.add(new BasicNameValuePair("board_dt",board_dt));
        userList.add(new BasicNameValuePair("board_time",board_time));
        userList.add(new BasicNameValuePair("btnStat",btnStat));

        System.out.println("### Berth Name : "+berth_name);

        String berth_gkey = berthHashMap.get(berth_name);

        System.out.println("### Berth Gkey : "+berth_gkey);

        if(berth_gkey == null || berth_gkey.equals("0"))
        {
            Toast.makeText(JettyFirstLineActivity.this,"Please select berth",Toast.LENGTH_LONG).show();
        }
        else
        {
            userList.add(new BasicNameValuePair("berth_gkey", berth_gkey));
            final HashMap<String, Object> params = new HashMap<>();
            params.put("ROOTACTIVITY", this);
            params.put("param", userList);
            params.put("firstLineAction", DataBaseConnection.firstLineActionLink);

            new FirstLineActionTask(this).execute(params);
        }

    }

    /**
     * Posts the first-line form and, on any non-empty reply, advances vessel types "1" and "2" to
     * PilotOffBoardActivity; the reply text itself is not inspected.
     */
    class FirstLineActionTask extends AsyncTask<HashMap<String, Object>,  Integer,  HashMap<String, Object>> {

        private ProgressDialog pd;
        private String res;
        private JettyFirstLineActivity root_activity;
        private String server_status = "";
        private String server_message = "";
        JSONArray jArray;

        JSONObject json_data=null;

        private JettyFirstLineActivity asyncTaskContext = null;

        public FirstLineActionTask(JettyFirstLineActivity context){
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
        protected  HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {


            root_activity = (JettyFirstLineActivity) params[0].get("ROOTACTIVITY");
            String status = "";

            try {
                // A thrown exception leaves status as "", which onPostExecute treats as a server
                // error, so the screen stays open.
                status = UserHttpClient.executeHttpPost((String) params[0].get("firstLineAction"), (ArrayList<NameValuePair>) params[0].get("param"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            res = status;
            return params[0];
        }

        @Override
        protected void onPostExecute( HashMap<String, Object> params) {

            pd.dismiss();
            if (res.isEmpty()) { serverError(); return; }

            // Other vessel types remain on this screen after the post, with no further feedback.
            if(loginDataModels.getVslType().equals("1") || loginDataModels.getVslType().equals("2"))
            {
                Intent intent = new Intent(JettyFirstLineActivity.this,PilotOffBoardActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Runs the existence check and sets which inputs stay editable from the reply.
     */
    class chkFirstLineTask extends AsyncTask<HashMap<String, Object>,  Integer,  HashMap<String, Object>> {


        private ProgressDialog pd;
        private String res;
        private JettyFirstLineActivity root_activity;
        private String server_status = "";
        private String server_message = "";
        JSONArray jArray;

        JSONObject json_data=null;

        private JettyFirstLineActivity asyncTaskContext = null;

        public chkFirstLineTask(JettyFirstLineActivity context){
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
        protected  HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {


            root_activity = (JettyFirstLineActivity) params[0].get("ROOTACTIVITY");
            String status = "";

            try {
                status = UserHttpClient.executeHttpPost((String) params[0].get("chkVesselDataExist"), (ArrayList<NameValuePair>) params[0].get("param"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            res = status;
            System.out.println("----- Ressssssssss -----"+res);
            return params[0];
        }

        @Override
        protected void onPostExecute( HashMap<String, Object> params) {

            pd.dismiss();

            if (res.isEmpty()) serverError();
            // A reply of "0", with surrounding whitespace ignored, enables the first-line button
            // and sets btn_stat "1". Any other text is shown in tvMsg, disables the button and the
            // berth spinner, and sets btn_stat "0", so Next with empty fields can move straight
            // on.
            if(res.trim().equals("0") || res.isEmpty()){
                //success condition
                btnJettyFirstLine.setEnabled(true);
                btn_stat="1";

            }else{
                //failed condition
                tvMsg.setText(res);
                btnJettyFirstLine.setEnabled(false);
                btn_stat="0";
                berthList.setEnabled(false);

            }
        }
    }

}
