/*
 * Shows the details of one vessel visit and its pilotage records. The rotation, vvd_gkey and
 * vessel type come from a LoginDataModel, which VesselListActivity fills before it starts this
 * screen. onCreate binds the views and then starts two AsyncTasks. VesselInfoTask posts the
 * rotation and fills in the name, flag, tonnages, loa and local agent. DocVesselInfoTask posts
 * vvd_gkey and the type and writes one, two or three HTML blocks, depending on the type. Each task
 * keeps the raw reply in its res field and parses it on the UI thread, where it writes the
 * activity's views directly as an inner class.
 */
package com.example.user.cpapilot2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VesselInfo extends MenuActivity {
    private static VesselListAdapter vslListAdapter;
    ListView listView;
    Button btnNxt,btnCancl;
    ArrayList<DataModel> dataModels;
    LoginDataModel loginDataModels;
    TextView vslName;
    TextView loa;
    TextView rotation;
    TextView flag;
    TextView nrt;
    TextView grt;
    TextView masterName;
    TextView deckCargo;
    TextView localAgent;
    TextView lastPort;
    TextView nextPort;
    TextView pilotName;
    TextView tvMsg;
    TextView tvMsgIncoming;
    TextView tvMsgShifting;
    /**
     * These three values are copied once in onCreate and become the request parameters.
     * DocVesselInfoTask reads the type again from loginDataModels when the reply arrives; it does
     * not use vsl_type.
     */
    String impRotation;
    String vvd_gkey;
    String vsl_type;

    /**
     * Because super is not called, the back key does nothing. The only ways off this screen are
     * Next and Cancel, which start other activities without finishing this one.
     */
    @Override
    public void onBackPressed() {
        // do not go back
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vessel_info);

        //Initial value
        loginDataModels = new LoginDataModel(this);
        btnNxt = findViewById(R.id.btnNext);
        btnCancl =findViewById(R.id.btnCancel);
        rotation =findViewById(R.id.rotation);
        vslName = findViewById(R.id.vslName);
        masterName = findViewById(R.id.masterName);
        loa = findViewById(R.id.loa);
        flag = findViewById(R.id.flag);
        grt = findViewById(R.id.grt);
        nrt = findViewById(R.id.nrt);
        localAgent = findViewById(R.id.localAgent);
        lastPort = findViewById(R.id.lastPort);
        nextPort = findViewById(R.id.nextPort);
        pilotName = findViewById(R.id.pilotName);
        tvMsg = findViewById(R.id.tvMsg);
        tvMsgIncoming = findViewById(R.id.tvMsgIncoming);

        tvMsgShifting = findViewById(R.id.tvMsgShifting);

        // The values are read after the views are bound, so the rotation can be shown right away,
        // before either reply arrives.
        impRotation = loginDataModels.getRotation();
        vvd_gkey = loginDataModels.getVvd_Gkey();
        vsl_type = loginDataModels.getVslType();

        rotation.setText(impRotation);
        // Each task shows its own progress dialog and writes only its own set of views, so the
        // screen does not depend on which reply comes first.
        getVesselInfoData(impRotation);
        getDocVslInfoData(vvd_gkey,vsl_type);

        btnNxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() is not called here, so this activity stays on the back stack under
                // PilotOnBoard.
                Intent myIntent = new Intent(VesselInfo.this, PilotOnBoard.class);
                VesselInfo.this.startActivity(myIntent);

            }
        });

        btnCancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel starts the list activity instead of going back, because the back key is
                // disabled. VesselListActivity fetches its list again in its own onCreate.
                Intent myIntent = new Intent(VesselInfo.this,VesselListActivity.class);
                VesselInfo.this.startActivity(myIntent);
            }
        });

    }


    /**
     * Takes a single map whose keys ROOTACTIVITY, param (the form pairs) and VesselInfoLink (the
     * URL) must match those put in by getVesselInfoData; a renamed key gives a null cast. No
     * progress is ever published.
     */
    class VesselInfoTask extends AsyncTask<HashMap<String, Object>, Integer, HashMap<String, Object>> {
        /**
         * Carries the raw reply text from doInBackground to onPostExecute. It stays "" when the
         * post throws.
         */
        private String res;
        private VesselInfo root_activity;
        private ProgressDialog pd;
        JSONArray jArray;
        private String vsl_name = "";
        private String loa_data;
        private String grt_data;
        private String nrt_data;
        private String beam_cm;
        private String local_agent;
        private String flag_data;
        private String vvd_gkey;

        private String rotation = "";
        private String call_sign = "";
        JSONObject json_data = null;
        private VesselInfo asyncTaskContext = null;

        public VesselInfoTask(VesselInfo context) {
            this.asyncTaskContext = context;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built on the activity passed to the constructor. Back can hide it
            // because it is cancelable, but there is no cancel listener, so the task keeps
            // running. Touches outside the dialog are ignored.
            pd = new ProgressDialog(asyncTaskContext);
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Processing...");
            pd.show();
        }

        @Override
        protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
            String status = "";
            root_activity = (VesselInfo) params[0].get("ROOTACTIVITY");
            try {
                // Any exception from the post, such as a network failure, is printed and
                // swallowed. status then stays "", and onPostExecute turns that into a
                // JSONException.
                status = UserHttpClient.executeHttpPost((String) params[0].get("VesselInfoLink"), (ArrayList<NameValuePair>) params[0].get("param"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            res = status;
            System.out.println("Ressssssssss" + res);
            // The input map is passed through unchanged; onPostExecute reads only res.
            return params[0];
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> params) {

            try {
                // The reply must be a JSON array. new JSONArray("") throws, so a failed post ends
                // in the catch below, which dismisses the dialog and calls serverError().
                jArray = new JSONArray(res);

                dataModels = new ArrayList<>();


                // Each element overwrites the same views, so with several elements the last one
                // shows. With an empty array, the views keep their layout text. A missing key
                // makes getString throw and jumps to the catch, and any views already written from
                // earlier elements stay as they are.
                for (int i = 0; i < jArray.length(); i++) {


                    json_data = jArray.getJSONObject(i);

                    vsl_name = json_data.getString("name");

                    local_agent = json_data.getString("localagent");

                    loa_data = json_data.getString("loa_cm");

                    grt_data = json_data.getString("gross_registered_ton");

                    nrt_data = json_data.getString("net_registered_ton");

                    flag_data = json_data.getString("flag");

                    beam_cm = json_data.getString("beam_cm");

                    vslName.setText(vsl_name);

                    flag.setText(flag_data);

                    grt.setText(grt_data);

                    nrt.setText(nrt_data);

                    loa.setText(loa_data);

                    localAgent.setText(local_agent);
                    // The pilot name is taken from the login data, not from the reply.
                    pilotName.setText(loginDataModels.getLoginName());
                }
                // Dismiss is needed on both the success and the error branch, because onPreExecute
                // always shows the dialog.
                pd.dismiss();
            } catch (JSONException e) {
                pd.dismiss();
                serverError();
            }

        }
    }
    /**
     * Builds the form body whichfunction=UsarValidation plus ddl_imp_rot_no set to the rotation,
     * then runs VesselInfoTask on it. The map keys here must match the ones the task reads.
     */
    protected void getVesselInfoData(String rot)
    {
        ArrayList<NameValuePair> userList = new ArrayList<>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("ddl_imp_rot_no", rot));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ROOTACTIVITY", this);
        params.put("param", userList);
        params.put("VesselInfoLink", DataBaseConnection.getVslInfoLink);
        new VesselInfoTask(this).execute(params);
    }

    /**
     * Uses the same request pattern, keyed by DocVesselInfoLink. Its fields hold three parallel
     * groups: main, _incoming and _shifting. Each group has pilot on and off board, first and last
     * line, additional pilot and tug, remarks and berth. All of them start as "", so a group that
     * is never read renders as empty values.
     */
    class DocVesselInfoTask extends AsyncTask<HashMap<String, Object>, Integer, HashMap<String, Object>> {
        private String res;
        private VesselInfo root_activity;
        private ProgressDialog pd;
        JSONArray jArray;
        private String pilot_on_board = "";
        private String pilot_off_board = "";
        private String mooring_frm_time = "";
        private String mooring_to_time = "";
        private String aditional_pilot = "";
        private String aditional_tug = "";

        private String pilot_on_board_incoming = "";
        private String pilot_off_board_incoming = "";
        private String mooring_frm_time_incoming = "";
        private String mooring_to_time_incoming = "";
        private String aditional_pilot_incoming = "";
        private String aditional_tug_incoming = "";
        private String remarks_incoming = "";
        private String berth_incoming = "";

        private String pilot_on_board_shifting = "";
        private String pilot_off_board_shifting = "";
        private String mooring_frm_time_shifting = "";
        private String mooring_to_time_shifting = "";
        private String aditional_pilot_shifting = "";
        private String aditional_tug_shifting = "";
        private String remarks_shifting = "";
        private String berth_shifting = "";

        private String remarks = "";
        private String berth = "";

        JSONObject json_data = null;
        private VesselInfo asyncTaskContext = null;

        public DocVesselInfoTask(VesselInfo context) {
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
            String status = "";
            root_activity = (VesselInfo) params[0].get("ROOTACTIVITY");
            try {
                status = UserHttpClient.executeHttpPost((String) params[0].get("DocVesselInfoLink"), (ArrayList<NameValuePair>) params[0].get("param"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            res = status;
            System.out.println("Ressssssssss" + res);
            return params[0];
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> params) {

            try {
                jArray = new JSONArray(res);

                dataModels = new ArrayList<>();
                System.out.println("Array Length : " + jArray.length());
                for (int i = 0; i < jArray.length(); i++) {


                    json_data = jArray.getJSONObject(i);



                    // The branch follows the type read now from loginDataModels. Type "1" reads
                    // only the main group, "2" adds the incoming group, and "3" adds both incoming
                    // and shifting. Any other type reads nothing, and tvMsg below is then built
                    // from the initial "" values or from the values of an earlier element.
                    if (loginDataModels.getVslType().equals("1")) {
                        pilot_on_board = json_data.getString("pilot_on_board");

                        pilot_off_board = json_data.getString("pilot_off_board");

                        mooring_frm_time = json_data.getString("mooring_frm_time");

                        mooring_to_time = json_data.getString("mooring_to_time");

                        aditional_pilot = json_data.getString("aditional_pilot");

                        aditional_tug = json_data.getString("aditional_tug");

                        remarks = json_data.getString("remarks");

                        berth = json_data.getString("berth");



                    }
                    else if (loginDataModels.getVslType().equals("2")) {

                        // In this branch every main and incoming key must be present. One missing
                        // key throws, skipping this element's tvMsg write and all later elements.
                        pilot_on_board = json_data.getString("pilot_on_board");

                        pilot_off_board = json_data.getString("pilot_off_board");

                        mooring_frm_time = json_data.getString("mooring_frm_time");

                        mooring_to_time = json_data.getString("mooring_to_time");

                        aditional_pilot = json_data.getString("aditional_pilot");

                        aditional_tug = json_data.getString("aditional_tug");

                        remarks = json_data.getString("remarks");

                        berth = json_data.getString("berth");


                        // Incoming Info
                        pilot_on_board_incoming = json_data.getString("pilot_on_board_incoming");
                        pilot_off_board_incoming = json_data.getString("pilot_off_board_incoming");
                        mooring_frm_time_incoming = json_data.getString("mooring_frm_time_incoming");
                        mooring_to_time_incoming = json_data.getString("mooring_to_time_incoming");
                        aditional_pilot_incoming = json_data.getString("aditional_pilot_incoming");
                        aditional_tug_incoming = json_data.getString("aditional_tug_incoming");
                        remarks_incoming = json_data.getString("remarks_incoming");
                        berth_incoming = json_data.getString("berth_incoming");

                        // The incoming block is written only when pilot_on_board_incoming is
                        // non-empty. Otherwise tvMsgIncoming keeps its layout text.
                        if (!pilot_on_board_incoming.equalsIgnoreCase("")) {
                            tvMsgIncoming.setText(Html.fromHtml("<font color=red>INCOMING INFO : </font>" +
                                    "<br> Pilot On Board : <font color=blue>" + pilot_on_board_incoming + "</font>" +
                                    " <br> First Line :  <font color=blue>" + mooring_frm_time_incoming + "</font>" +
                                    " <br> Last Line : <font color=blue>" + mooring_to_time_incoming + "</font>" +
                                    " <br> Pilot Off Board :  <font color=blue>" + pilot_off_board_incoming + "</font>" +
                                    " <br> Aditional Pilot :  <font color=blue>" + aditional_pilot_incoming + "</font>" +
                                    " <br> Aditional Tug :  <font color=blue>" + aditional_tug_incoming + "</font>" +
                                    "<br> Remarks :  <font color=blue>" + remarks_incoming + "</font>" +
                                    " <br> Berth :  <font color=blue>" + berth_incoming + "</font>"));
                        }

                    }
                    else if (loginDataModels.getVslType().equals("3")) {


                        pilot_on_board = json_data.getString("pilot_on_board");

                        pilot_off_board = json_data.getString("pilot_off_board");

                        mooring_frm_time = json_data.getString("mooring_frm_time");

                        mooring_to_time = json_data.getString("mooring_to_time");

                        aditional_pilot = json_data.getString("aditional_pilot");

                        aditional_tug = json_data.getString("aditional_tug");

                        remarks = json_data.getString("remarks");

                        berth = json_data.getString("berth");

                        // This debug print calls getString on the shifting key before any incoming
                        // field is read. A reply without pilot_on_board_shifting therefore fails
                        // here first.
                        System.out.println("TEst : "+json_data.getString("pilot_on_board_shifting"));
                        // Incoming Info
                        pilot_on_board_incoming = json_data.getString("pilot_on_board_incoming");
                        pilot_off_board_incoming = json_data.getString("pilot_off_board_incoming");
                        mooring_frm_time_incoming = json_data.getString("mooring_frm_time_incoming");
                        mooring_to_time_incoming = json_data.getString("mooring_to_time_incoming");
                        aditional_pilot_incoming = json_data.getString("aditional_pilot_incoming");
                        aditional_tug_incoming = json_data.getString("aditional_tug_incoming");
                        remarks_incoming = json_data.getString("remarks_incoming");
                        berth_incoming = json_data.getString("berth_incoming");


                        //Shifting Info
                        pilot_on_board_shifting = json_data.getString("pilot_on_board_shifting");

                        pilot_off_board_shifting = json_data.getString("pilot_off_board_shifting");

                        mooring_frm_time_shifting = json_data.getString("mooring_frm_time_shifting");

                        mooring_to_time_shifting = json_data.getString("mooring_to_time_shifting");

                        aditional_pilot_shifting = json_data.getString("aditional_pilot_shifting");

                        aditional_tug_shifting = json_data.getString("aditional_tug_shifting");

                        remarks_shifting = json_data.getString("remarks_shifting");

                        berth_shifting = json_data.getString("berth_shifting");



                        if (!pilot_on_board_incoming.equalsIgnoreCase("")) {
                            tvMsgIncoming.setText(Html.fromHtml("<font color=red>INCOMING INFO : </font>" +
                                    "<br> Pilot On Board : <font color=blue>" + pilot_on_board_incoming + "</font>" +
                                    " <br> First Line :  <font color=blue>" + mooring_frm_time_incoming + "</font>" +
                                    " <br> Last Line : <font color=blue>" + mooring_to_time_incoming + "</font>" +
                                    " <br> Pilot Off Board :  <font color=blue>" + pilot_off_board_incoming + "</font>" +
                                    " <br> Aditional Pilot :  <font color=blue>" + aditional_pilot_incoming + "</font>" +
                                    " <br> Aditional Tug :  <font color=blue>" + aditional_tug_incoming + "</font>" +
                                    "<br> Remarks :  <font color=blue>" + remarks_incoming + "</font>" +
                                    " <br> Berth :  <font color=blue>" + berth_incoming + "</font>"));
                        }


                        // The shifting block is written only when pilot_on_board_shifting is
                        // non-empty; otherwise tvMsgShifting keeps its layout text.
                        if (!pilot_on_board_shifting.equalsIgnoreCase("")) {
                            tvMsgShifting.setText(Html.fromHtml("<font color=red>SHIFTING INFO : </font>" +
                                    "<br> Pilot On Board : <font color=blue>" + pilot_on_board_shifting + "</font>" +
                                    " <br> First Line :  <font color=blue>" + mooring_frm_time_shifting + "</font>" +
                                    " <br> Last Line : <font color=blue>" + mooring_to_time_shifting + "</font>" +
                                    " <br> Pilot Off Board :  <font color=blue>" + pilot_off_board_shifting + "</font>" +
                                    " <br> Aditional Pilot :  <font color=blue>" + aditional_pilot_shifting + "</font>" +
                                    " <br> Aditional Tug :  <font color=blue>" + aditional_tug_shifting + "</font>" +
                                    "<br> Remarks :  <font color=blue>" + remarks_shifting + "</font>" +
                                    " <br> Berth :  <font color=blue>" + berth_shifting + "</font>"));
                        }

                    }



                    // tvMsg is written for every element, whatever the type, under a red heading
                    // built from the login type name. For example, a type name "X" gives "X INFO :
                    // ". First Line and Last Line show mooring_frm_time and mooring_to_time.
                    // Html.fromHtml turns the font and br tags into styled text.
                    tvMsg.setText(Html.fromHtml("<font color=red>" + loginDataModels.getVslTypeName() + " INFO : </font>" +
                            "<br> Pilot On Board : <font color=blue>" + pilot_on_board + "</font>" +
                            " <br> First Line :  <font color=blue>" + mooring_frm_time + "</font>" +
                            " <br> Last Line : <font color=blue>" + mooring_to_time + "</font>" +
                            " <br> Pilot Off Board :  <font color=blue>" + pilot_off_board + "</font>" +
                            " <br> Aditional Pilot :  <font color=blue>" + aditional_pilot + "</font>" +
                            " <br> Aditional Tug :  <font color=blue>" + aditional_tug + "</font>" +
                            " <br> Remarks :  <font color=blue>" + remarks + "</font>" +
                            " <br> Berth : <font color=blue>" + berth + "</font>"));



                }
                // Dismissing here and in the catch closes the dialog from onPreExecute on both
                // outcomes.
                pd.dismiss();
            } catch (JSONException e) {
                pd.dismiss();
                serverError();
            }

        }
    }
    /**
     * Builds the pairs whichfunction=UsarValidation, vvd_gkey and vsl_type, then runs
     * DocVesselInfoTask. The keys ROOTACTIVITY, param and DocVesselInfoLink must match the ones
     * the task reads.
     */
    protected void getDocVslInfoData(String vvdGkey, String vslType)
    {
        ArrayList<NameValuePair> userList = new ArrayList<>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("vvd_gkey", vvdGkey));
        userList.add(new BasicNameValuePair("vsl_type", vslType));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ROOTACTIVITY", this);
        params.put("param", userList);
        params.put("DocVesselInfoLink", DataBaseConnection.getDocVslInfoLink);
        new DocVesselInfoTask(this).execute(params);
    }



}
