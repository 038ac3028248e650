package com.example.user.cpapilot2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The launcher. The pilot signs in with the name and password the server knows; on "200" the
 * login name is stored and the assignment menu opens.
 */
public class LoginActivity extends AppCompatActivity {
    LoginDataModel loginDataModels;
    EditText txtUserName, txtPassword;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginDataModels = new LoginDataModel(this);
        txtUserName = (EditText) findViewById(R.id.txtUserName);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(txtUserName.getText().toString().trim(), txtPassword.getText().toString());
            }
        });
    }

    protected void login(String userName, String password) {
        ArrayList<NameValuePair> userList = new ArrayList<>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("user_name", userName));
        userList.add(new BasicNameValuePair("password", password));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("param", userList);
        params.put("loginLink", DataBaseConnection.loginLink);
        params.put("userName", userName);
        new LoginTask().execute(params);
    }

    class LoginTask extends AsyncTask<HashMap<String, Object>, Integer, HashMap<String, Object>> {
        private String res;
        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(LoginActivity.this);
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Processing...");
            pd.show();
        }

        @Override
        protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
            String status = "";
            try {
                status = UserHttpClient.executeHttpPost((String) params[0].get("loginLink"), (ArrayList<NameValuePair>) params[0].get("param"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            res = status;
            return params[0];
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> params) {
            pd.dismiss();
            if (res.trim().equals("200")) {
                loginDataModels.setLoginName((String) params.get("userName"));
                startActivity(new Intent(LoginActivity.this, MenuActivity.class));
            } else {
                Toast.makeText(LoginActivity.this, "Login Failed. Check User Name and Password.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
