/*
 * Signs the pilot in. The Login button sends the trimmed user name and the untrimmed password to
 * the login link through MenuActivity.PostTask. Only an answer that trims to "200" stores the name
 * in LoginDataModel and opens the assignment menu.
 */
package com.example.user.cpapilot2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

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
        txtUserName = findViewById(R.id.txtUserName);
        txtPassword = findViewById(R.id.txtPassword);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(txtUserName.getText().toString().trim(), txtPassword.getText().toString());
            }
        });
    }

    /**
     * userName is final because onAnswer reads it later to store it. Any answer other than "200",
     * including "" from a failed post, shows the login failed message; serverError belongs to
     * MenuActivity, which this class does not extend.
     */
    protected void login(final String userName, String password) {
        ArrayList<NameValuePair> userList = new ArrayList<>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("user_name", userName));
        userList.add(new BasicNameValuePair("password", password));

        // PostTask is a static nested class of MenuActivity, so it is reached here by its
        // qualified name.
        new MenuActivity.PostTask(this, DataBaseConnection.loginLink) {
            @Override
            void onAnswer(String res) {
                if (res.trim().equals("200")) {
                    loginDataModels.setLoginName(userName);
                    startActivity(new Intent(LoginActivity.this, MenuActivity.class));
                } else {
                    Toast.makeText(LoginActivity.this, "Login Failed. Check User Name and Password.", Toast.LENGTH_LONG).show();
                }
            }
        }.execute(userList);
    }
}
