/*
 * Lists the vessels of the type stored in LoginDataModel and hands the chosen one to VesselInfo.
 * onCreate reads the type and starts VesselListTask. The task posts the type on a background
 * thread, then, on the UI thread, turns each JSON element into a DataModel and shows the list
 * through VesselListAdapter. For type "1" only, it also adds a footer button that opens
 * VesselEntryActivity. Tapping a row stores that row's rotation, vvd_gkey and name in
 * LoginDataModel before starting VesselInfo, which reads them back.
 */
package com.example.user.cpapilot2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VesselListActivity extends MenuActivity {
    private static VesselListAdapter vslListAdapter;
    ListView listView;
    Button btnBack;
    ArrayList<DataModel> dataModels;
    LoginDataModel loginDataModels;
    String vslType;
    /**
     * The back key is swallowed, so btnBack is the only way off this screen. It clears the type
     * name before opening MenuActivity.
     */
    @Override
    public void onBackPressed() {
        // do not go back
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vessel_list);
        loginDataModels = new LoginDataModel(this);
        listView=findViewById(R.id.list);
        btnBack = findViewById(R.id.btnBack);
        vslType =loginDataModels.getVslType();

        System.out.println("Type=="+vslType);
        vesselList(vslType);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDataModels.setVslTypeName("");
                Intent myIntent = new Intent(VesselListActivity.this,MenuActivity.class);

                VesselListActivity.this.startActivity(myIntent);
            }
        });

    }




    protected void vesselList(String vslType)
    {
        ArrayList<NameValuePair> userList = new ArrayList<>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        // Concatenating "" turns a null type into the text "null" instead of a null value.
        userList.add(new BasicNameValuePair("vslType", vslType + ""));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ROOTACTIVITY", this);
        params.put("param", userList);
        // The keys ROOTACTIVITY, param and vslListLink must match the ones VesselListTask reads in
        // doInBackground.
        params.put("vslListLink", DataBaseConnection.vslListLink);
        new VesselListTask(this).execute(params);
    }
    class VesselListTask extends AsyncTask<HashMap<String, Object>, Integer, HashMap<String, Object>> {
        private String res;
        private VesselListActivity root_activity;
        private ProgressDialog pd;
        JSONArray jArray;
        private String vslName = "";
        private String rotation = "";
        private String agent = "";
        private String vvd_gkey;
        JSONObject json_data = null;
        private VesselListActivity asyncTaskContext = null;

        public VesselListTask(VesselListActivity context) {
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
            root_activity = (VesselListActivity) params[0].get("ROOTACTIVITY");
            try {
                // A failed post is printed and leaves res as "". onPostExecute then reaches
                // serverError() through the JSONException thrown by new JSONArray("").
                status = UserHttpClient.executeHttpPost((String) params[0].get("vslListLink"), (ArrayList<NameValuePair>) params[0].get("param"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            res = status;
            System.out.println("Ressssssssss" + res);
            return params[0];
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> params) {
            // The dialog is dismissed before parsing, so the error path only needs to call
            // serverError().
            pd.dismiss();

            try {
                jArray = new JSONArray(res);

                dataModels= new ArrayList<>();

                // Every element must carry name, ib_vyg, agent and vvd_gkey, and ib_vyg is stored
                // as the rotation. A missing key throws and shows nothing, because the adapter is
                // set only after the loop.
                for (int i = 0; i < jArray.length(); i++) {

                    json_data = jArray.getJSONObject(i);

                    vslName = json_data.getString("name");
                    rotation = json_data.getString("ib_vyg");
                    agent = json_data.getString("agent");
                    vvd_gkey = json_data.getString("vvd_gkey");

                     dataModels.add(new DataModel(vslName, rotation, agent,vvd_gkey));

                }

                // The adapter is built from the same dataModels list that the click handler reads,
                // so a row position indexes that list directly.
                vslListAdapter = new VesselListAdapter(dataModels, getApplicationContext());

                if(loginDataModels.getVslType().equals("1")) {
                    Drawable icon = getResources().getDrawable(android.R.drawable.ic_menu_add);
                    // LightingColorFilter multiplies each channel by the first colour and then
                    // adds the second. A white pixel (255,255,255) multiplied by blue gives
                    // (0,0,255), and adding blue clamps at 255, so the icon turns pure blue.
                    ColorFilter filter = new LightingColorFilter(Color.BLUE,Color.BLUE);
                    icon.setColorFilter(filter);

                    Button btnAddNewVessel = new Button(VesselListActivity.this, null, android.R.attr.buttonBarButtonStyle);
                    btnAddNewVessel.setText("Add New Vessel");
                    btnAddNewVessel.setTextColor(Color.RED);
                    btnAddNewVessel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    btnAddNewVessel.setGravity(Gravity.CENTER);
                    btnAddNewVessel.setPadding(200,0,0,0);
                    btnAddNewVessel.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    // The footer is added before setAdapter, which ListView requires on older
                    // Android versions.
                    listView.addFooterView(btnAddNewVessel);

                    btnAddNewVessel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent myIntent=new Intent(VesselListActivity.this,VesselEntryActivity.class);
                            VesselListActivity.this.startActivity(myIntent);

                        }
                    });
                }

                listView.setAdapter(vslListAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DataModel dataModel = dataModels.get(position);

                        Toast.makeText(root_activity,dataModel.getVvd_gkey(),Toast.LENGTH_LONG).show();
                        Intent myIntent=new Intent(VesselListActivity.this,VesselInfo.class);
                        // These setters must run before startActivity, because VesselInfo's
                        // onCreate reads rotation and vvd_gkey back through LoginDataModel. The
                        // type is not set here, so VesselInfo uses the one this screen read.
                        loginDataModels.setRotation(dataModel.getRotation());
                        loginDataModels.setVvd_Gkey(dataModel.getVvd_gkey());
                        loginDataModels.setVesselName(dataModel.getVslName());
                        VesselListActivity.this.startActivity(myIntent);
                    }
                });




            } catch (JSONException e) {
                serverError();
            }

        }
    }


}
