/*
 * Collects a new vessel's details from a form and posts them to the vessel entry endpoint,
 * together with the logged-in name and the device's IP address. The save button trims every field
 * and passes the values to insertVesselInfoData, which builds the form pairs and starts
 * VesselEntryActionTask. That task posts on a background thread and reports the reply in a toast.
 * The IP address is looked up once in onCreate and reused for every save.
 */
package com.example.user.cpapilot2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VesselEntryActivity extends AppCompatActivity {
    /**
     * Swallows the back key, so the on-screen way off this form is the cancel button.
     */
    @Override
    public void onBackPressed() {
    }
    LoginDataModel loginDataModels;
    EditText txtVslName, txtMasterName, txtFlag, txtGrt, txtNrt, txtDeckCargo, txtLoa, txtLocalAgent, txtLastPort, txtNextPort, txtRotationNumber;
    Button btnSave,btnCancl;
    /**
     * Set once in onCreate; null when no non-loopback address was found or the interfaces could
     * not be listed.
     */
    String strIp;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vessel_entry);
        loginDataModels = new LoginDataModel(VesselEntryActivity.this);
        strIp = getLocalIpAddress();
        btnSave = findViewById(R.id.btnSave);
        btnCancl = findViewById(R.id.btnCancel);
        txtVslName = findViewById(R.id.txtVslName);
        txtMasterName = findViewById(R.id.txtMasterName);
        txtFlag = findViewById(R.id.txtFlag);
        txtGrt = findViewById(R.id.txtGrt);
        txtNrt = findViewById(R.id.txtNrt);
        txtDeckCargo = findViewById(R.id.txtDeckCargo);
        txtLoa = findViewById(R.id.txtLoa);
        txtLocalAgent = findViewById(R.id.txtLocalAgent);
        txtLastPort = findViewById(R.id.txtLastPort);
        txtNextPort = findViewById(R.id.txtNextPort);
        txtRotationNumber = findViewById(R.id.txtRotationNumber);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() removes leading and trailing spaces, so a field holding only spaces is
                // sent as an empty string. No field is checked for being filled in before posting.
                insertVesselInfoData(txtVslName.getText().toString().trim(),txtMasterName.getText().toString().trim(),txtFlag.getText().toString().trim(),txtGrt.getText().toString().trim(),txtNrt.getText().toString().trim(),
                        txtDeckCargo.getText().toString().trim(),txtLoa.getText().toString().trim(),txtLocalAgent.getText().toString().trim(),txtLastPort.getText().toString().trim(),txtNextPort.getText().toString().trim(),txtRotationNumber.getText().toString().trim());

            }
        });
        btnCancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens VesselListActivity without finishing this form, so the form stays beneath
                // the list.
                Intent k = new Intent(VesselEntryActivity.this, VesselListActivity.class);
                startActivity(k);
            }
        });

    }

    /**
     * Returns as soon as the task starts, and the outcome appears only as a toast. Each call
     * starts a new task, so repeated taps post the same form repeatedly.
     */
    protected void  insertVesselInfoData(String strVslName,String strMasterName,String strFlag,String strGrt,String strNrt,String strDeckCargo,String strLoa,String strLocalAgent,String strLastPort,String strNextPort,String strRotationNumber) {

        ArrayList<NameValuePair> userList = new ArrayList<NameValuePair>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("strVslName", strVslName));
        userList.add(new BasicNameValuePair("strMasterName", strMasterName));
        userList.add(new BasicNameValuePair("strFlag", strFlag));
        userList.add(new BasicNameValuePair("strGrt", strGrt));
        userList.add(new BasicNameValuePair("strNrt", strNrt));
        userList.add(new BasicNameValuePair("strDeckCargo", strDeckCargo));
        userList.add(new BasicNameValuePair("strLoa", strLoa));
        userList.add(new BasicNameValuePair("strLocalAgent", strLocalAgent));
        userList.add(new BasicNameValuePair("strLastPort", strLastPort));
        userList.add(new BasicNameValuePair("strNextPort", strNextPort));
        userList.add(new BasicNameValuePair("strRotationNumber", strRotationNumber));
        // entry_ip is the value cached in onCreate, not looked up again per save.
        userList.add(new BasicNameValuePair("entry_by", loginDataModels.getLoginName()));
        userList.add(new BasicNameValuePair("entry_ip", strIp));

        HashMap<String, Object> params = new HashMap<>();
        params.put("ROOTACTIVITY", this);
        params.put("param", userList);
        params.put("vslEntryActionLink", DataBaseConnection.vslEntryActionLink);
        new VesselEntryActionTask(VesselEntryActivity.this).execute(params);




    }

    /**
     * Walks the interfaces and their addresses in the order the system lists them and returns the
     * first address that is not loopback. That address may be IPv4 or IPv6 and may belong to any
     * interface. Returns null if no such address exists or listing throws SocketException.
     */
    public String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        Log.i("IP : ", "***** IP="+ ip);
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("Exception IP : ", ex.toString());
        }
        return null;

    }

    /**
     * Posts the vessel form in the background and reports the result in a toast. As with the
     * report tasks, the reply travels in res and doInBackground returns its input map unchanged.
     */
    class VesselEntryActionTask extends AsyncTask<HashMap<String, Object>, Integer, HashMap<String, Object>> {
        private String res;
        private VesselEntryActivity root_activity;
        private String server_status = "";
        private String server_message = "";
        private ProgressDialog pd;
        JSONObject json_data = null;
        JSONArray jArray;
        private VesselEntryActivity asyncTaskContext = null;

        public VesselEntryActionTask(VesselEntryActivity context) {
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

            root_activity = (VesselEntryActivity) params[0].get("ROOTACTIVITY");

            // Call Post Method:
            String status = "";
            try {
                // Any exception leaves status as "", which onPostExecute treats as not inserted.
                status = UserHttpClient.executeHttpPost((String) params[0].get("vslEntryActionLink"), (ArrayList) params[0].get("param"));

            } catch (Exception e) {
                e.printStackTrace();

            }
            this.res = status;
            System.out.println("Return Msg : " + res);


            return params[0];
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> params) {
            pd.dismiss();
            System.out.println(res);
            // Success needs the trimmed body to be exactly 200. For example, "200\n" succeeds,
            // while the "" left by a failed post, or any other text, shows the failure toast. The
            // form stays filled in either way.
            if (res.trim().equals("200")) {
                Toast.makeText(VesselEntryActivity.this,"Vessel Successfully Inserted.",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(VesselEntryActivity.this,"Vessel Not Inserted.",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
