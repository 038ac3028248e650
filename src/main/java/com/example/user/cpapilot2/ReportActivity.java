/*
 * Shows a vessel's pilotage report and lets the pilot sign it and post extra details. onCreate
 * reads the vessel key and movement type from LoginDataModel and starts DocVesselInfoTask. That
 * task posts them to the report-information endpoint and fills the text views and signature image
 * from the JSON array it gets back. The save button turns the drawn signature into Base64 JPEG
 * text and passes it to AdditionalInfoTask, together with the edited tug, pilot, remarks and berth
 * text. Once the server answers, that task relaunches the activity so the report is read back.
 * Both tasks work the same way: a parameter map goes in, a blocking POST runs in the background,
 * and the UI work happens in onPostExecute.
 */
package com.example.user.cpapilot2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends MenuActivity {
    /**
     * Base64 text of the last saved signature; set only in the save handler.
     */
    String signString;
    String berth_name;
    String pilot_name;
    String rotation;
    String vvd_gkey;
    String vsl_type;
    /**
     * Read in onCreate and again in DocVesselInfoTask.onPostExecute to pick the heading, so each
     * place uses whatever getVslType returns at that moment.
     */
    LoginDataModel loginDataModels;
    Button btnBack, btnClear, btnSaveSign, btnRptUrl;
    SignaturePad signaturePad;
    ImageView imgSign;
    TextView txtLabel, txtVslName, txtCallSign, txtGt, txtNt, txtDeckCargo, txtLoa, txtFlag, txtAgent, txtRotation, txtPilotName, txtOnBoard, txtOffBoard, txtFirstLine, txtLastLine, txtAdditionalPilot, txtAdditionalTug, txtRemarks, txtBerth;
    String remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        txtLabel = findViewById(R.id.txtLabel);
        txtVslName = findViewById(R.id.txtVslName);
        txtCallSign = findViewById(R.id.txtCallSign);
        txtGt = findViewById(R.id.txtGt);
        txtNt = findViewById(R.id.txtNt);
        txtDeckCargo = findViewById(R.id.txtDeckCargo);
        txtLoa = findViewById(R.id.txtLoa);
        txtFlag = findViewById(R.id.txtFlag);
        txtAgent = findViewById(R.id.txtAgent);
        txtRotation = findViewById(R.id.txtRotation);
        txtPilotName = findViewById(R.id.txtPilotName);
        txtOnBoard = findViewById(R.id.txtOnBoard);
        txtOffBoard = findViewById(R.id.txtOffBoard);
        txtFirstLine = findViewById(R.id.txtFirstLine);
        txtLastLine = findViewById(R.id.txtLastLine);
        txtAdditionalPilot = findViewById(R.id.txtAdditionalPilot);
        txtAdditionalTug = findViewById(R.id.txtAdditionalTug);
        txtRemarks = findViewById(R.id.txtRemarks);
        txtBerth = findViewById(R.id.txtBerth);
        btnBack = findViewById(R.id.btnBack);
        btnClear = findViewById(R.id.btnClear);
        btnSaveSign = findViewById(R.id.btnSaveSign);
        btnRptUrl = findViewById(R.id.btnRptUrl);
        signaturePad = findViewById(R.id.signaturePad);
        imgSign = findViewById(R.id.imgSign);
        System.out.println("-----------################-----------");
        System.out.println("On Create");

        // vvd_gkey and vsl_type are captured once here and reused by the save handler, so a later
        // change in LoginDataModel is not seen until the activity is created again.
        loginDataModels = new LoginDataModel(ReportActivity.this);
        vvd_gkey = loginDataModels.getVvd_Gkey();
        vsl_type = loginDataModels.getVslType();
        // The fetch is asynchronous, and its onPostExecute runs on the main thread only after
        // onCreate returns. So the listeners below are already attached by the time the views are
        // filled or saving is disabled.
        getDocVslInfoData(vvd_gkey, vsl_type);

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts AditionalActivity without finishing this one, so this report stays on the
                // back stack beneath it.
                Intent k = new Intent(ReportActivity.this, AditionalActivity.class);
                startActivity(k);
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only wipes the drawing on the pad; the image already shown in imgSign is left as
                // it is.
                signaturePad.clear();

            }
        });

        btnSaveSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // These values are read from the views as they stand, so server-filled text the
                // pilot did not edit is posted back unchanged.
                String addTug = txtAdditionalTug.getText().toString();
                String addPilot = txtAdditionalPilot.getText().toString();
                String remarks = txtRemarks.getText().toString();
                String berth = txtBerth.getText().toString();


                Bitmap signature = signaturePad.getSignatureBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 100 keeps the most detail but has no alpha channel, so any
                // transparency on the pad is dropped before encoding. Base64.DEFAULT also wraps
                // the text with line breaks, and these reach the server inside imgString.
                signature.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteFormat = stream.toByteArray();
                // get the base 64 string
                signString = Base64.encodeToString(byteFormat, Base64.DEFAULT);
                System.out.println("Signature : " + signString);

                // Sends the vvd_gkey and vsl_type captured in onCreate, not values read from
                // LoginDataModel again.
                insertAdditional(vvd_gkey, vsl_type, addTug, addPilot, remarks, berth, signString);

            }
        });

        btnRptUrl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The rotation comes from the view, that is, the last value DocVesselInfoTask set,
                // or the layout's text if no report has loaded yet.
                String ROT = txtRotation.getText().toString();
                // A slash would split the value into extra path segments, so each one becomes an
                // underscore: ABC/12 is sent as ABC_12.
                String urlROT = ROT.replace("/", "_");
                String rptUrl = "http://portal.example/pcs/index.php/report/departureReportOfVessel_apps/R/" + urlROT;
                System.out.println(rptUrl);
                // The report opens in whichever app handles ACTION_VIEW for this URI, usually a
                // browser.
                Uri uri = Uri.parse(rptUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds the POST form for the save endpoint and starts AdditionalInfoTask, then returns at
     * once; the outcome is handled in that task's onPostExecute.
     */
    protected void insertAdditional(String gkey, String vslType, String addTug, String addPilot, String remarks, String berth, String imgString) {

        System.out.println("-- insertAdditional --");
        System.out.println("GKEY = " + gkey);
        System.out.println("vslType = " + vslType);
        System.out.println("addTug = " + addTug);
        System.out.println("addPilot = " + addPilot);
        System.out.println("remarks = " + remarks);
        System.out.println("berth = " + berth);
        System.out.println("imgString = " + imgString);
        System.out.println("-- / insertAdditional --");

        // The keys are the form field names the server reads, such as txtTug and txtPilot, so they
        // must keep this exact spelling, which differs from the view names.
        ArrayList<NameValuePair> addActivity = new ArrayList<NameValuePair>();
        addActivity.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        addActivity.add(new BasicNameValuePair("vvd_gkey", gkey));
        addActivity.add(new BasicNameValuePair("vsl_type", vslType));
        addActivity.add(new BasicNameValuePair("txtTug", addTug));
        addActivity.add(new BasicNameValuePair("txtPilot", addPilot));
        addActivity.add(new BasicNameValuePair("remarks", remarks));
        addActivity.add(new BasicNameValuePair("berth", berth));
        addActivity.add(new BasicNameValuePair("imgString", imgString));


        // The map carries everything the task needs: the activity under ROOTACTIVITY, the form
        // under param, and the endpoint under its own key.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ROOTACTIVITY", this);
        params.put("param", addActivity);
        // AdditionalInfoTask looks up the endpoint under exactly this spelling.
        params.put("setAdditionlInfo", DataBaseConnection.setAdditionlInfo);
        // Every click starts a new task, so two quick clicks post the form twice.
        new AdditionalInfoTask(ReportActivity.this).execute(params);

    }


    //get Document Vessel Info

    protected void getDocVslInfoData(String vvdGkey, String vslType) {
        // Sends only the vessel key and movement type; the reply is parsed as a JSON array in
        // DocVesselInfoTask.onPostExecute.
        System.out.println("---getDocVslInfoData---");

        ArrayList<NameValuePair> userList = new ArrayList<NameValuePair>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("vvd_gkey", vvdGkey));
        userList.add(new BasicNameValuePair("vsl_type", vslType));

        HashMap<String, Object> params = new HashMap<>();
        params.put("ROOTACTIVITY", this);
        params.put("param", userList);
        params.put("RptInfoLink", DataBaseConnection.geRptInformationLink);
        new DocVesselInfoTask(ReportActivity.this).execute(params);

    }

    /**
     * Fetches the report for one vessel and fills the screen with it. The reply travels in the res
     * field rather than the return value, because doInBackground hands back its input map
     * unchanged.
     */
    class DocVesselInfoTask extends AsyncTask<HashMap<String, Object>, Integer, HashMap<String, Object>> {
        private String res;
        private ReportActivity root_activity;
        private ProgressDialog pd;
        private String pilot_on_board = "";
        private String pilot_off_board = "";
        private String mooring_frm_time = "";
        private String mooring_to_time = "";
        private String aditional_pilot = "";
        private String aditional_tug = "";
        private String remarks = "";
        private String berth = "";
        JSONObject json_data = null;
        JSONArray jArray;
        private ReportActivity asyncTaskContext = null;

        public DocVesselInfoTask(ReportActivity context) {
            this.asyncTaskContext = context;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("---onPreExecute---");
            // The dialog is built on the main thread here and dismissed first thing in
            // onPostExecute. setCancelable(true) lets the back key close it, but closing it does
            // not stop the task, whose onPostExecute still runs and fills the views.
            pd = new ProgressDialog(this.asyncTaskContext);
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Processing...");
            pd.show();
        }

        @Override
        protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
            System.out.println("---doInBackground---");

            root_activity = (ReportActivity) params[0].get("ROOTACTIVITY");

            // Call Post Method:
            String status = "";
            // Any failure leaves status as "", and onPostExecute then fails to parse it as JSON,
            // tells the pilot and turns off saving, so the views' previous text is not posted.
            try {
                status = UserHttpClient.executeHttpPost((String) params[0].get("RptInfoLink"), (ArrayList) params[0].get("param"));

            } catch (Exception e) {
                e.printStackTrace();

            }
            // Written on the worker thread and read in onPostExecute; AsyncTask makes this write
            // visible on the main thread.
            this.res = status;
            System.out.println("--- Res : " + res);


            return params[0];
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> params) {
            System.out.println("---onPostExecute---");
            // Dismissed before parsing, so the dialog also closes when parsing fails.
            pd.dismiss();

            try {
                System.out.println("ff : " + res);
                jArray = new JSONArray(res);
                System.out.println("--- jArray : " + jArray.length());
                // Extract data from json and show it
                String lblString = "";
                // The heading comes from the stored type, not from the reply: "1" gives Incoming,
                // "2" Shifting and "3" Outgoing. Any other value leaves the text as "Assignment
                // Information For " with nothing after it. The heading is set even when the array
                // is empty.
                if (loginDataModels.getVslType().equals("1")) {
                    lblString = "Incoming";
                } else if (loginDataModels.getVslType().equals("2")) {
                    lblString = "Shifting";
                } else if (loginDataModels.getVslType().equals("3")) {
                    lblString = "Outgoing";
                }
                txtLabel.setText("Assignment Information For " + lblString);
                // Every element overwrites the same views, so with several elements the last one
                // is what shows. An empty array leaves the layout's text and image, and only the
                // heading changes.
                for (int i = 0; i < jArray.length(); i++) {
                    json_data = jArray.getJSONObject(i);

                    //Store Data into Strings
                    String rpt_vsl_name = json_data.getString("name");  //RPT_ Report
                    // getString throws JSONException when a key is missing, which jumps to the
                    // catch below; views already set from earlier elements keep their values.
                    String rpt_call_sign = json_data.getString("radio_call_sign");
                    String rpt_grt = json_data.getString("gross_registered_ton");
                    String rpt_nrt = json_data.getString("net_registered_ton");
                    String rpt_loa = json_data.getString("loa_cm");
                    String rpt_flag = json_data.getString("flag");
                    String rpt_beam = json_data.getString("beam_cm");
                    String rpt_agent = json_data.getString("localagent");
                    String vsl_rot = json_data.getString("ib_vyg");
                    String pilot_name = json_data.getString("pilot_name");
                    String pilot_on_board = json_data.getString("pilot_on_board");
                    String pilot_off_board = json_data.getString("pilot_off_board");
                    String mooring_frm_time = json_data.getString("mooring_frm_time");
                    String mooring_to_time = json_data.getString("mooring_to_time");
                    String aditional_pilot = json_data.getString("aditional_pilot");
                    String aditional_tug = json_data.getString("aditional_tug");
                    String pilot_remarks = json_data.getString("remarks");
                    String berth = json_data.getString("berth");
                    String photo_base_64 = json_data.getString("photo_base_64");

                    System.out.println("rpt_vsl_name : " + rpt_vsl_name);
                    System.out.println("rpt_call_sign : " + rpt_call_sign);
                    System.out.println("rpt_grt : " + rpt_grt);
                    System.out.println("rpt_nrt : " + rpt_nrt);
                    System.out.println("rpt_loa : " + rpt_loa);
                    System.out.println("rpt_flag : " + rpt_flag);
                    System.out.println("rpt_beam : " + rpt_beam);
                    System.out.println("rpt_agent : " + rpt_agent);
                    System.out.println("vsl_rot : " + vsl_rot);
                    System.out.println("pilot_name : " + pilot_name);
                    System.out.println("pilot_on_board : " + pilot_on_board);
                    System.out.println("pilot_off_board : " + pilot_off_board);
                    System.out.println("mooring_frm_time : " + mooring_frm_time);
                    System.out.println("mooring_to_time : " + mooring_to_time);
                    System.out.println("aditional_pilot : " + aditional_pilot);
                    System.out.println("aditional_tug : " + aditional_tug);
                    System.out.println("pilot_remarks : " + pilot_remarks);
                    System.out.println("berth : " + berth);
                    System.out.println("photo_base_64 : " + photo_base_64);


                    // Values appear exactly as received. txtDeckCargo is never set here, so it
                    // keeps its layout text.
                    txtVslName.setText(rpt_vsl_name);
                    txtCallSign.setText(rpt_call_sign);
                    txtGt.setText(rpt_grt);
                    txtNt.setText(rpt_nrt);
                    txtLoa.setText(rpt_loa);
                    txtFlag.setText(rpt_flag);
                    txtAgent.setText(rpt_agent);
                    txtRotation.setText(vsl_rot);
                    txtPilotName.setText(pilot_name);
                    txtOnBoard.setText(pilot_on_board);
                    txtOffBoard.setText(pilot_off_board);
                    txtFirstLine.setText(mooring_frm_time);
                    txtLastLine.setText(mooring_to_time);
                    txtAdditionalPilot.setText(aditional_pilot);
                    txtAdditionalTug.setText(aditional_tug);
                    txtRemarks.setText(pilot_remarks);
                    // After the last text field, the Base64 photo is decoded and shown in imgSign.
                    // If the bytes are not a decodable image, decodeByteArray returns null and the
                    // image view is cleared.
                    txtBerth.setText(berth);


                    // Decode the base_64 string
                    byte[] decodedString = Base64.decode(photo_base_64, Base64.DEFAULT);

                    // Decode from base_64 to bitmap and show it
                    imgSign.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
                }

            } catch (JSONException e1) {
                // Also reached when any expected key is missing. Nothing in this activity enables
                // btnSaveSign again, so saving stays off until a new instance loads the report
                // successfully.
                Log.e("JSON", "JSONException:" + e1.toString());
                btnSaveSign.setEnabled(false);
                serverError();
            }
        }
    }


    /**
     * Posts the signed additional info. Once the server answers, a fresh ReportActivity replaces
     * this one so the report is fetched again; without an answer the pilot is told and stays.
     */
    class AdditionalInfoTask extends AsyncTask<HashMap<String, Object>, Integer, HashMap<String, Object>> {
        private String res;
        private ReportActivity root_activity;
        private String server_status = "";
        private String server_message = "";
        private ProgressDialog pd;
        JSONObject json_data = null;
        JSONArray jArray;
        private ReportActivity asyncTaskContext = null;

        public AdditionalInfoTask(ReportActivity context) {
            this.asyncTaskContext = context;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(this.asyncTaskContext);
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Processing...");
            pd.show();
        }

        @Override
        protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {

            // The form and endpoint are read from the map under the same keys insertAdditional
            // used to store them.
            root_activity = (ReportActivity) params[0].get("ROOTACTIVITY");

            // Call Post Method:
            String status = "";
            try {
                // On any exception res becomes "", and onPostExecute does not relaunch.
                status = UserHttpClient.executeHttpPost((String) params[0].get("setAdditionlInfo"), (ArrayList) params[0].get("param"));

            } catch (Exception e) {
                e.printStackTrace();

            }
            this.res = status;
            System.out.println("Additional Insert Flag : " + res);


            return params[0];
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> params) {
            pd.dismiss();
            System.out.println(res);
            // Any non-empty body counts as an answer, whatever it says; only the empty string left
            // by a failed post keeps the pilot on this screen.
            if (res.isEmpty()) { serverError(); return; }
            // Calling finish() after startActivity drops this instance, so the back stack holds
            // only the fresh copy, whose onCreate fetches the report again.
            Intent k = new Intent(ReportActivity.this, ReportActivity.class);
            startActivity(k);
            finish();

        }
    }

}
