package com.example.user.cpapilot2;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;

/**
 * The assignment menu: Incoming, Shifting or Outgoing. The choice is stored as type "1", "2" or
 * "3" with its name, then the vessel list opens. The pilotage screens extend this one and put
 * their own layout over it in their onCreate.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        choice(findViewById(R.id.btnIncoming), "1", "INCOMING");
        choice(findViewById(R.id.btnShifting), "2", "SHIFTING");
        choice(findViewById(R.id.btnOutgoing), "3", "OUTGOING");
    }

    private void choice(Button button, final String vslType, final String vslTypeName) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDataModel loginDataModels = new LoginDataModel(MenuActivity.this);
                loginDataModels.setVslType(vslType);
                loginDataModels.setVslTypeName(vslTypeName);
                startActivity(new Intent(MenuActivity.this, VesselListActivity.class));
            }
        });
    }

    /**
     * The button opens a date picker set to today; the chosen date goes into the field as
     * day-month-year, without zero padding.
     */
    protected void datePicker(Button button, final EditText txtDate) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(MenuActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        txtDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * The button opens a 24-hour time picker set to now; the chosen time goes into the field as
     * hour:minute, without zero padding.
     */
    protected void timePicker(Button button, final EditText txtTime) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                new TimePickerDialog(MenuActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        txtTime.setText(hourOfDay + ":" + minute);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        });
    }

    /**
     * Tells the pilot that the server gave no answer, or one that the screen could not read.
     */
    protected void serverError() {
        Toast.makeText(this, "Server Error. Please Try Again.", Toast.LENGTH_LONG).show();
    }

    /**
     * True when both the date and the time are given; else asks for them.
     */
    protected boolean dateTimeGiven(EditText txtDate, EditText txtTime) {
        if (txtDate.getText().toString().trim().isEmpty() || txtTime.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Give Date & Time", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Posts the pairs to the link while a progress dialog shows, then hands the answer to
     * onAnswer on the main thread; the answer is "" when the post failed.
     */
    abstract static class PostTask extends AsyncTask<ArrayList<NameValuePair>, Integer, String> {
        private final Context context;
        private final String link;
        private ProgressDialog pd;

        PostTask(Context context, String link) {
            this.context = context;
            this.link = link;
        }

        abstract void onAnswer(String res);

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(context);
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Processing...");
            pd.show();
        }

        @Override
        protected String doInBackground(ArrayList<NameValuePair>... params) {
            String status = "";
            try {
                status = UserHttpClient.executeHttpPost(link, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            onAnswer(res);
        }
    }
}
