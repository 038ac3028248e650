/*
 * Lets a pilot record an extra tug, an extra pilot, remarks and a camera photo for a vessel visit,
 * post them to a server, and build a PDF report of the visit. Each button handler reads the visit
 * key and type from LoginDataModel at click time and hands one HashMap (this activity, a
 * name-value list and a URL) to one of two AsyncTask inner classes. Their doInBackground posts
 * through UserHttpClient, and their onPostExecute runs back on the UI thread. The save path ends
 * by relaunching this screen; the report path parses the reply as a JSON array and passes it to
 * createPdf, which writes a file under external storage and opens it through viewPdf. imgString is
 * shared state: onActivityResult sets it from the camera photo and the save handler posts it.
 */
package com.example.user.cpapilot2;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two network tasks are inner classes, so their onPostExecute can call this activity's
 * createPdf and serverError and start activities with AditionalActivity.this.
 */
public class AditionalActivity extends MenuActivity {
    /**
     * createPdf uses this code when it requests WRITE_EXTERNAL_STORAGE, and viewPdf uses it when
     * it requests READ_EXTERNAL_STORAGE. onRequestPermissionsResult tells the two apart by
     * permission name, not by this value.
     */
    private final int requestPermissionID = 1;
    String vvd_gkey, vsl_type;
    Button btnAdditionalSave, btnRptNext, btnBack, btnCamera, btnSendEmail, btnClear;
    TextView tvVesselName, tvMsg;
    EditText txtAdditionalTug, txtAdditionalPilot, txtRemarks;
    ArrayList<DataModel> dataModels;
    /**
     * This has the same value as requestPermissionID, but activity results and permission results
     * come back through different callbacks, so they do not collide.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    String signString, rotation, berth_name, pilot_name, remarks;
    LoginDataModel loginDataModels;
    BerthDataModel berthDataModels;
    AutoCompleteTextView berthAutoComplete;
    List<BerthDataModel> categories;
    SignaturePad signaturePad;

    /**
     * imgString starts empty, so a save made before any photo is taken posts an empty imgString
     * parameter.
     */
    String txtTug = "", txtPilot = "", txtRemark = "", imgString = "";
    ImageView imageView;
    ListView listView;
    Spinner spinner;
    AutocompleteAdapter adapter;
    private static VesselListAdapter vslListAdapter;
    Uri mImageUri;
    private static final int CAMERA_REQUEST = 1888;

    private static String FILE = Environment.getExternalStorageDirectory()+"/HelloWorld.pdf";

    /**
     * The back key does nothing here. The only way off this screen is btnBack, or the relaunch
     * after a save.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout. Otherwise findViewById returns null
        // and the setOnClickListener calls below throw.
        setContentView(R.layout.activity_aditional);

        loginDataModels = new LoginDataModel(this);
        btnAdditionalSave = findViewById(R.id.btnAdditionalSave);
        btnRptNext = findViewById(R.id.btnRptNext);
        btnBack = findViewById(R.id.btnBack);
        /*---- Camera Initialisation -----*/
        imageView = this.findViewById(R.id.imageView1);

        txtAdditionalTug = findViewById(R.id.txtAdditionalTug);
        txtAdditionalPilot = findViewById(R.id.txtAdditionalPilot);
        txtRemarks = findViewById(R.id.txtRemarks);
        /*-------- Signature Initialisation --------------*/

        signaturePad = findViewById(R.id.signaturePad);

        btnClear = findViewById(R.id.btnClear);
        btnCamera = findViewById(R.id.btnCamera);

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail
                // Bitmap in the "data" extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
            }
        });

        btnAdditionalSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visit key and type are read on each click, not cached in onCreate, so a save
                // always uses the values LoginDataModel holds at that moment.
                vvd_gkey = loginDataModels.getVvd_Gkey();
                String vslType = loginDataModels.getVslType();

                String addTug = txtAdditionalTug.getText().toString();
                String addPilot = txtAdditionalPilot.getText().toString();
                String remarks = txtRemarks.getText().toString();
                System.out.println("-- Save --");
                System.out.println("VVD Gkey : " + vvd_gkey);
                System.out.println("vsl Type : " + vslType);
                System.out.println("Additional Tug : " + addTug);
                System.out.println("txtAdditional Pilot : " + addPilot);
                System.out.println("Remarks : " + remarks);
                System.out.println("imgString : " + imgString);
                System.out.println("##########");

                // insertAdditional only queues the post and returns at once. The screen is
                // replaced later, when AdditionalInfoTask gets a non-empty reply.
                insertAdditional(vvd_gkey,vslType,addTug,addPilot,remarks,imgString);

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // createPdf puts the type name read back from LoginDataModel in front of "
                // INFORMATION : " in the current-assignment heading.
                loginDataModels.setVslTypeName("");
                Intent k = new Intent(AditionalActivity.this, PilotOffBoardActivity.class);
                // This activity is not finished, so it stays on the back stack beneath
                // PilotOffBoardActivity.
                startActivity(k);
            }
        });

        btnRptNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //---- Create PDF File -----

                vvd_gkey = loginDataModels.getVvd_Gkey();
                vsl_type = loginDataModels.getVslType();

                // The fetch runs asynchronously, so ReportActivity is started before the reply
                // arrives and before any PDF exists. This activity is not finished, so
                // DocVesselInfoTask can still build the PDF and launch the viewer when the reply
                // comes.
                getDocVslInfoData(vvd_gkey,vsl_type);

                Intent rptView = new Intent(AditionalActivity.this, ReportActivity.class);
                startActivity(rptView);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check and the crop check below are separate ifs, not else-if, so each result is
        // tested against both request codes.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imageView.setImageBitmap(photo);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 keeps the most JPEG detail. Base64 turns every 3 bytes into 4
            // characters, and the DEFAULT flag adds line breaks. For example, a 3,000-byte JPEG
            // becomes 4,000 characters before those breaks.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
            // Each new photo replaces the previous string, so only the latest photo is posted.
            imgString = Base64.encodeToString(byte_arr, Base64.DEFAULT);

            System.out.println("Length : "+imgString.length());

            // The bitmap is read back from the view only so it can be printed; imgString is
            // already set.
            Bitmap bitmapInfo = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
            System.out.println(bitmapInfo);

        }
        // A successful crop only shows the cropped image by its Uri. imgString is not changed, so
        // a later save still posts the last camera photo, or "" if there was none.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mImageUri = result.getUri();
                imageView.setImageURI(mImageUri);


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Possible error is : "+ error, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of the result is checked. A READ_EXTERNAL_STORAGE grant from
        // viewPdf fails the name test and triggers nothing. A denial also does nothing, so the
        // report is made only if the Next button is pressed again.
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The parsed reply lives only in the finished task, so the whole report post is
            // repeated rather than calling createPdf directly.
            getDocVslInfoData(loginDataModels.getVvd_Gkey(), loginDataModels.getVslType());
        }
    }

    /**
     * Queries the content resolver for the MIME_TYPE column of the Uri and returns the first row's
     * value. It returns null when the query gives no cursor or no rows. The cursor is closed
     * whether or not a row was read.
     */
    public static String GetMimeType(Context context, Uri uriImage) {
        String strMimeType = null;

        Cursor cursor = context.getContentResolver().query(uriImage, new String[] {MediaStore.MediaColumns.MIME_TYPE}, null, null, null);
        if (cursor != null && cursor.moveToNext())
        {
            strMimeType = cursor.getString(0);
        }
        if (cursor != null) cursor.close();

        return strMimeType;
    }

    /**
     * execute takes one argument, so the form values, the target URL and this activity travel to
     * AdditionalInfoTask in a single HashMap. Fields the pilot left empty are posted as "".
     */
    protected void insertAdditional(String gkey, String vslType, String addTug, String addPilot, String remarks, String imgString){

        /*  ------  Insert Additional Information ------  */
        System.out.println("-- insertAdditional --");
        System.out.println("GKEY = "+gkey);
        System.out.println("vslType = "+vslType);
        System.out.println("addTug = "+addTug);
        System.out.println("addPilot = "+addPilot);
        System.out.println("remarks = "+remarks);
        System.out.println("imgString = "+imgString);

        System.out.println("-- / insertAdditional --");
        ArrayList<NameValuePair> addActivity = new ArrayList<NameValuePair>();
        addActivity.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        addActivity.add(new BasicNameValuePair("vvd_gkey",gkey));
        addActivity.add(new BasicNameValuePair("vsl_type",vslType));
        addActivity.add(new BasicNameValuePair("txtTug",addTug));
        addActivity.add(new BasicNameValuePair("txtPilot",addPilot));
        addActivity.add(new BasicNameValuePair("remarks",remarks));
        addActivity.add(new BasicNameValuePair("imgString",imgString));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ROOTACTIVITY", this);
        params.put("param",addActivity);
        // The key "setAdditionlInfo" must match the one AdditionalInfoTask reads for the address. A
        // mismatch posts to a null URL.
        params.put("setAdditionlInfo", DataBaseConnection.setAdditionlInfo);
        new AdditionalInfoTask(AditionalActivity.this).execute(params);
    }
    /**
     * Posts only the function name, the visit key and the vessel type. DocVesselInfoTask parses
     * the reply as a JSON array and passes it to createPdf. This is called from the Next button
     * and again after write permission is granted.
     */
    protected void getDocVslInfoData(String vvdGkey,String vslType){

        ArrayList<NameValuePair> userList = new ArrayList<NameValuePair>();
        userList.add(new BasicNameValuePair("whichfunction", "UsarValidation"));
        userList.add(new BasicNameValuePair("vvd_gkey",vvdGkey));
        userList.add(new BasicNameValuePair("vsl_type",vslType));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ROOTACTIVITY", this);
        params.put("param",userList);
        // The key "RptInfoLink" must match the one DocVesselInfoTask reads for the address.
        params.put("RptInfoLink", DataBaseConnection.geRptInformationLink);
        new DocVesselInfoTask(AditionalActivity.this).execute(params);
    }
    // AsyncTask that posts the additional information and reopens this screen
    class AdditionalInfoTask extends AsyncTask<HashMap<String,Object>,Integer, HashMap<String,Object>> {

        private ProgressDialog pd;
        /**
         * res keeps this empty value if executeHttpPost throws. onPostExecute treats an empty res
         * as the failure signal.
         */
        private String res="";
        private String server_status="";
        private String server_message="";
        JSONArray jArray;
        JSONObject json_data=null;
        private AditionalActivity asyncTaskContext = null;
        private AditionalActivity root_activity;
        public AdditionalInfoTask(AditionalActivity context){
            // The activity is kept because ProgressDialog needs an activity context to show its
            // window.
            asyncTaskContext = context;
        }
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(asyncTaskContext);
            pd.setIndeterminate(true);
            // Cancelable lets the back key close the dialog, but that does not cancel the running
            // post. A touch outside the dialog does not close it.
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Processing...");
            pd.show();
        }

        @Override
        protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
            root_activity = (AditionalActivity) params[0].get("ROOTACTIVITY");
            try{
                // This runs on a background thread. The URL and list come from the map built by
                // insertAdditional. catch(Exception) also catches a ClassCastException from a
                // wrongly typed map entry, and in every such case res stays "".
                res= UserHttpClient.executeHttpPost((String)params[0].get("setAdditionlInfo"),(ArrayList<NameValuePair>)params[0].get("param"));
            }catch(Exception e){
                e.printStackTrace();
            }
            System.out.println("Additional Insert Flag : "+res);
            // The same map is passed through to onPostExecute, which reads only res.
            return params[0];
        }

        @Override
        protected void onPostExecute(HashMap<String,Object> params) {
            // The dialog is dismissed before the reply is checked, so it closes on both outcomes.
            pd.dismiss();
            System.out.println(res);
            // Any non-empty reply counts as success; its content is not examined. For example, a
            // reply of "0" still relaunches the screen.
            if (res.isEmpty()) { serverError(); return; }

            // Once the server answered, a new AditionalActivity replaces this one. Its fields
            // start empty and its imgString is "".
            Intent k = new Intent(AditionalActivity.this, AditionalActivity.class);
            startActivity(k);
            // finish() after startActivity takes the old instance, with its photo and typed text,
            // off the back stack, so one instance of this screen remains.
            finish();
        }
    }

    /*------------- PDf Creation -------------- */
    // AsyncTask that loads the report data and builds the PDF from it
    class DocVesselInfoTask extends AsyncTask<HashMap<String,Object>,Integer, HashMap<String,Object>> {
        private ProgressDialog pd;
        private String res="";
        private String pilot_on_board = "";
        private String pilot_off_board = "";
        private String mooring_frm_time = "";
        private String mooring_to_time = "";
        private String aditional_pilot = "";
        private String aditional_tug = "";
        private String remarks = "";
        private String berth = "";
        JSONArray jArray;
        JSONObject json_data=null;
        private AditionalActivity asyncTaskContext = null;
        private AditionalActivity root_activity;
        public DocVesselInfoTask(AditionalActivity context){
            asyncTaskContext = context;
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
            root_activity = (AditionalActivity) params[0].get("ROOTACTIVITY");
            try{
                // This is the same background post as in AdditionalInfoTask. On any exception res
                // stays "", which the JSONArray parse below rejects.
                res= UserHttpClient.executeHttpPost((String)params[0].get("RptInfoLink"),(ArrayList<NameValuePair>)params[0].get("param"));
            }catch(Exception e){
                e.printStackTrace();
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(HashMap<String,Object> params) {
            // onPostExecute runs on the UI thread, so createPdf, including all file and PDF
            // writing, runs there too.
            pd.dismiss();

            try {
                System.out.println("ff : "+res);
                // If the post failed, res is "", and new JSONArray("") throws JSONException. The
                // error is logged, the pilot is told and no PDF is created.
                jArray=new JSONArray(res);
                // A JSONException raised inside createPdf by a missing key is caught inside
                // createPdf, not by the catch here.
                createPdf(jArray);
            } catch (JSONException e1) {
                Log.e("JSON", "JSONException:" + e1.toString());
                serverError();
            }

        }
    }
    /*---------- PDF Creation ----------*/

    private void createPdf(JSONArray jArrayList){

        // Builds an A4 PDF holding one table: three full-width title rows, then for each JSON
        // record a vessel block, optional previous incoming and shifting blocks, and the
        // current-assignment block. The file is then opened through viewPdf. The permission return
        // and every caught exception still pass through the finally block at the end.
        System.out.println("createPDF ff : "+jArrayList.length());

        // header_string stays "" for any type other than "1", "2" or "3". The file name then
        // starts with "_pilotFile_", and the subtitle ends with "For ".
        String header_string = "";
        // A4 is 595 by 842 points. Margins of 50 on each side leave a 495 by 742 point content
        // area.
        Document doc = new Document(PageSize.A4,50,50,50,50);
        try {
            {
                if(loginDataModels.getVslType().equals("1")) header_string = "Incoming";
                else if(loginDataModels.getVslType().equals("2")) header_string = "Shifting";
                else if(loginDataModels.getVslType().equals("3")) header_string = "Outgoing";



                // Permission is checked before any folder or file is created, so nothing is
                // written without it.
                int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Without the permission it is requested, and onRequestPermissionsResult makes the
                // report again once it is granted.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestPermissionID);
                    // This return is inside the try, so the finally block still runs, with the
                    // document never opened.
                    return;
                }

                // The result of mkdirs is only printed. If the folder cannot be made, the
                // FileOutputStream below throws FileNotFoundException, which the IOException catch
                // logs.
                File folder = new File(Environment.getExternalStorageDirectory() + "/Test");

                if (folder.exists()) {
                    System.out.println("Test folder exists");
                } else {
                    System.out.println("Sorry, Test folder doesn't exist");
                    boolean success = folder.mkdirs();
                    System.out.println("Create status : "+success);
                }

                // Slashes in the rotation are replaced because they would otherwise act as path
                // separators. For example, type "1" with rotation "R/12" gives
                // Incoming_pilotFile_R_12.pdf.
                File file = new File(folder,header_string+"_pilotFile_"+loginDataModels.getRotation().replaceAll("/", "_")+".pdf");
                try {
                    // createNewFile returns false for a file that already exists, and the
                    // FileOutputStream below truncates it. A report for the same type and rotation
                    // is therefore overwritten. An IOException here is only printed; opening the
                    // stream reports the problem again.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // --- create file for pdf Data ---
                Log.e("PDF", "Path:" + file);
                System.out.println("Path !!! : "+file);

                OutputStream fOut = new BufferedOutputStream(new FileOutputStream(file));
                // The writer must be attached before doc.open, or iText writes nothing into the
                // stream.
                PdfWriter.getInstance(doc,fOut);
                doc.open();

                // ------ Image Draw Code -----
                Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.cpa_logo)).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value has no effect. The bytes only feed
                // Image.getInstance below.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                // ------ / Image Draw Code -----

                // Create table in it.

                PdfPTable table = new PdfPTable(4);
                // Each table row holds four cells, label then value, twice. The widths also set
                // the column ratio of 2:3:2:3.
                table.setTotalWidth(new float[]{100, 150, 100, 150});
                Font headingFont = FontFactory.getFont("Times Roman", 11, BaseColor.BLACK);
                Font columnnFont = FontFactory.getFont("Times Roman", 7, BaseColor.BLACK);
                Font columnnValFont = FontFactory.getFont("Times Roman", 7, BaseColor.BLUE);


                // The logo, title and subtitle cells each span all four columns, so each fills a
                // row by itself.
                PdfPCell pcelImg = new PdfPCell(Image.getInstance(stream.toByteArray()));
                pcelImg.setHorizontalAlignment(Element.ALIGN_CENTER);
                pcelImg.setColspan(4);
                pcelImg.setBorder(Rectangle.NO_BORDER);
                table.addCell(pcelImg);

                PdfPCell pcell = new PdfPCell(new Phrase("EXAMPLE HARBOUR BOARD,HARBOUR TOWN", headingFont));
                pcell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pcell.setColspan(4);
                pcell.setBorder(Rectangle.NO_BORDER);
                table.addCell(pcell);

                PdfPCell pcel2 = new PdfPCell(new Phrase("Assignment Information For "+header_string, headingFont));
                pcel2.setHorizontalAlignment(Element.ALIGN_CENTER);
                pcel2.setColspan(4);
                pcel2.setBorder(Rectangle.NO_BORDER);
                table.addCell(pcel2);


                // The first row, the logo cell, counts as the header. It repeats at
                // the top of every page the table runs onto.
                table.setHeaderRows(1);
                // These are declared outside the loop, so a value stays set for later records
                // unless a branch overwrites it. For type "1" the incoming and shifting values
                // stay "", so those sections are skipped. For type "2" only the incoming values
                // are filled; type "3" fills both.
                String pilot_on_board = "";
                String pilot_off_board = "";
                String mooring_frm_time = "";
                String mooring_to_time = "";
                String aditional_pilot = "";
                String aditional_tug = "";
                String pilot_remarks = "";
                String berth = "";
                String vsl_rot = "";
                String pilot_name = "";

                String pilot_on_board_incoming = "";
                String pilot_off_board_incoming = "";
                String mooring_frm_time_incoming = "";
                String mooring_to_time_incoming = "";
                String aditional_pilot_incoming = "";
                String aditional_tug_incoming = "";
                String remarks_incoming = "";
                String berth_incoming = "";

                String pilot_on_board_shifting = "";
                String pilot_off_board_shifting = "";
                String mooring_frm_time_shifting = "";
                String mooring_to_time_shifting = "";
                String aditional_pilot_shifting = "";
                String aditional_tug_shifting = "";
                String remarks_shifting = "";
                String berth_shifting = "";

                // Each element adds its own set of blocks. An empty array leaves only the three
                // title rows.
                for (int i = 0; i < jArrayList.length(); i++) {
                    JSONObject json_data_pdf = jArrayList.getJSONObject(i);
                    // getString throws JSONException for a missing key. The catch below then calls
                    // serverError, and the table is never added to the document.
                    String rpt_vsl_name =json_data_pdf.getString("name");
                    String rpt_call_sign =json_data_pdf.getString("radio_call_sign");
                    String rpt_grt =json_data_pdf.getString("gross_registered_ton");
                    String rpt_nrt =json_data_pdf.getString("net_registered_ton");
                    String rpt_loa =json_data_pdf.getString("loa_cm");
                    String rpt_flag =json_data_pdf.getString("flag");
                    String rpt_beam =json_data_pdf.getString("beam_cm");
                    String rpt_agent =json_data_pdf.getString("localagent");
                    vsl_rot =json_data_pdf.getString("ib_vyg");
                    pilot_name =json_data_pdf.getString("pilot_name");

                    // The type decides which keys are read. Every type reads the
                    // current-assignment keys, while the incoming and shifting keys are read only
                    // for "2" and "3".
                    if(loginDataModels.getVslType().equals("1")){

                        pilot_on_board = json_data_pdf.getString("pilot_on_board");
                        pilot_off_board = json_data_pdf.getString("pilot_off_board");
                        mooring_frm_time = json_data_pdf.getString("mooring_frm_time");
                        mooring_to_time = json_data_pdf.getString("mooring_to_time");
                        aditional_pilot = json_data_pdf.getString("aditional_pilot");
                        aditional_tug = json_data_pdf.getString("aditional_tug");
                        pilot_remarks = json_data_pdf.getString("remarks");
                        berth = json_data_pdf.getString("berth");

                    }else if(loginDataModels.getVslType().equals("2")){
                        pilot_on_board_incoming = json_data_pdf.getString("pilot_on_board_incoming");
                        pilot_off_board_incoming = json_data_pdf.getString("pilot_off_board_incoming");
                        mooring_frm_time_incoming = json_data_pdf.getString("mooring_frm_time_incoming");
                        mooring_to_time_incoming = json_data_pdf.getString("mooring_to_time_incoming");
                        aditional_pilot_incoming = json_data_pdf.getString("aditional_pilot_incoming");
                        aditional_tug_incoming = json_data_pdf.getString("aditional_tug_incoming");
                        remarks_incoming = json_data_pdf.getString("remarks_incoming");
                        berth_incoming = json_data_pdf.getString("berth_incoming");

                        pilot_on_board = json_data_pdf.getString("pilot_on_board");
                        pilot_off_board = json_data_pdf.getString("pilot_off_board");
                        mooring_frm_time = json_data_pdf.getString("mooring_frm_time");
                        mooring_to_time = json_data_pdf.getString("mooring_to_time");
                        aditional_pilot = json_data_pdf.getString("aditional_pilot");
                        aditional_tug = json_data_pdf.getString("aditional_tug");
                        pilot_remarks = json_data_pdf.getString("remarks");
                        berth = json_data_pdf.getString("berth");

                    }else if(loginDataModels.getVslType().equals("3")){
                        pilot_on_board_incoming = json_data_pdf.getString("pilot_on_board_incoming");
                        pilot_off_board_incoming = json_data_pdf.getString("pilot_off_board_incoming");
                        mooring_frm_time_incoming = json_data_pdf.getString("mooring_frm_time_incoming");
                        mooring_to_time_incoming = json_data_pdf.getString("mooring_to_time_incoming");
                        aditional_pilot_incoming = json_data_pdf.getString("aditional_pilot_incoming");
                        aditional_tug_incoming = json_data_pdf.getString("aditional_tug_incoming");
                        remarks_incoming = json_data_pdf.getString("remarks_incoming");
                        berth_incoming = json_data_pdf.getString("berth_incoming");

                        pilot_on_board_shifting = json_data_pdf.getString("pilot_on_board_shifting");
                        pilot_off_board_shifting = json_data_pdf.getString("pilot_off_board_shifting");
                        mooring_frm_time_shifting = json_data_pdf.getString("mooring_frm_time_shifting");
                        mooring_to_time_shifting = json_data_pdf.getString("mooring_to_time_shifting");
                        aditional_pilot_shifting = json_data_pdf.getString("aditional_pilot_shifting");
                        aditional_tug_shifting = json_data_pdf.getString("aditional_tug_shifting");
                        remarks_shifting = json_data_pdf.getString("remarks_shifting");
                        berth_shifting = json_data_pdf.getString("berth_shifting");

                        pilot_on_board = json_data_pdf.getString("pilot_on_board");
                        pilot_off_board = json_data_pdf.getString("pilot_off_board");
                        mooring_frm_time = json_data_pdf.getString("mooring_frm_time");
                        mooring_to_time = json_data_pdf.getString("mooring_to_time");
                        aditional_pilot = json_data_pdf.getString("aditional_pilot");
                        aditional_tug = json_data_pdf.getString("aditional_tug");
                        pilot_remarks = json_data_pdf.getString("remarks");
                        berth = json_data_pdf.getString("berth");

                    }

                    // Only these current and vessel fields get the "*" placeholder; incoming and
                    // shifting values are printed as received. On Android, getString turns a JSON
                    // null into the text "null", not "", so it is not replaced.
                    if(pilot_on_board.equalsIgnoreCase("")) pilot_on_board = "*";
                    if(pilot_off_board.equalsIgnoreCase("")) pilot_off_board = "*";
                    if(mooring_frm_time.equalsIgnoreCase("")) mooring_frm_time = "*";
                    if(mooring_to_time.equalsIgnoreCase("")) mooring_to_time = "*";
                    if(aditional_pilot.equalsIgnoreCase("")) aditional_pilot = "*";
                    if(aditional_tug.equalsIgnoreCase("")) aditional_tug = "*";
                    if(pilot_remarks.equalsIgnoreCase("")) pilot_remarks = "*";
                    if(berth.equalsIgnoreCase("")) berth = "*";
                    if(vsl_rot.equalsIgnoreCase("")) vsl_rot = "*";
                    if(pilot_name.equalsIgnoreCase("")) pilot_name = "*";

                    // This is a spacer row of four single-space cells. Each block adds a multiple
                    // of four cells (4 spacer and 20 vessel cells make 6 rows), so rows stay
                    // aligned. Adding a single label without a value would shift every following
                    // cell.
                    table.addCell(createCel(" ", columnnFont, Element.ALIGN_LEFT)); // 1st
                    table.addCell(createCel(" ", columnnValFont, Element.ALIGN_LEFT)); // 2nd
                    table.addCell(createCel(" ", columnnFont, Element.ALIGN_LEFT)); // 3rd
                    table.addCell(createCel(" ", columnnValFont, Element.ALIGN_LEFT)); // 4th
                    table.addCell(createCel("Vessel Name", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": "+rpt_vsl_name, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Call Sign", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": "+rpt_call_sign, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("GT", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": "+rpt_grt, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("NT", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": "+rpt_nrt, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Deck Cargo(TON)", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": "+rpt_beam, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("LOA (CM)", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": "+rpt_loa, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Flag", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": "+rpt_flag, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Agent", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": "+rpt_agent, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Rotation", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": "+vsl_rot, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Pilot Name", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": "+pilot_name, columnnValFont, Element.ALIGN_LEFT));

    //                ========== Incoming (Shifting) Information ===========

                    if(!pilot_on_board_incoming.equalsIgnoreCase("")) {
                        table.addCell(createCel(" ", columnnFont, Element.ALIGN_LEFT)); // 1st
                        table.addCell(createCel(" ", columnnValFont, Element.ALIGN_LEFT)); // 2nd
                        table.addCell(createCel(" ", columnnFont, Element.ALIGN_LEFT)); // 3rd
                        table.addCell(createCel(" ", columnnValFont, Element.ALIGN_LEFT)); // 4th

                        table.addCell(createCelHeading("PREVIOUS " + "INCOMIMG " + " INFORMATION : ", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("On Board", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + pilot_on_board_incoming, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Off Board", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + pilot_off_board_incoming, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("First Line", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + mooring_frm_time_incoming, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Last Line", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + mooring_to_time_incoming, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Additional Pilot", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + aditional_pilot_incoming, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Additional Tug", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + aditional_tug_incoming, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Remarks", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + remarks_incoming, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Berth", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + berth_incoming, columnnValFont, Element.ALIGN_LEFT));
                    }

                    // This block can appear only for type "3", the one branch that reads the
                    // shifting keys, and only when the shifting on-board value is not empty.
                    if(!pilot_on_board_shifting.equalsIgnoreCase("")) {
                        table.addCell(createCel(" ", columnnFont, Element.ALIGN_LEFT)); // 1st
                        table.addCell(createCel(" ", columnnValFont, Element.ALIGN_LEFT)); // 2nd
                        table.addCell(createCel(" ", columnnFont, Element.ALIGN_LEFT)); // 3rd
                        table.addCell(createCel(" ", columnnValFont, Element.ALIGN_LEFT)); // 4th

                        table.addCell(createCelHeading("PREVIOUS " + "SHIFTING " + " INFORMATION : ", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("On Board", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + pilot_on_board_shifting, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Off Board", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + pilot_off_board_shifting, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("First Line", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + mooring_frm_time_shifting, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Last Line", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + mooring_to_time_shifting, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Additional Pilot", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + aditional_pilot_shifting, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Additional Tug", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + aditional_tug_shifting, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Remarks", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + remarks_shifting, columnnValFont, Element.ALIGN_LEFT));
                        table.addCell(createCel("Berth", columnnFont, Element.ALIGN_LEFT));
                        table.addCell(createCel(": " + berth_shifting, columnnValFont, Element.ALIGN_LEFT));
                    }


    //                ========== Current Assignment Information ===========

                    table.addCell(createCel(" ", columnnFont, Element.ALIGN_LEFT)); // 1st
                    table.addCell(createCel(" ", columnnValFont, Element.ALIGN_LEFT)); // 2nd
                    table.addCell(createCel(" ", columnnFont, Element.ALIGN_LEFT)); // 3rd
                    table.addCell(createCel(" ", columnnValFont, Element.ALIGN_LEFT)); // 4th

                    // The current-assignment block is added for every record, whatever the type.
                    table.addCell(createCelHeading(loginDataModels.getVslTypeName() + " INFORMATION : ", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("On Board", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": " + pilot_on_board, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Off Board", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": " + pilot_off_board, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("First Line", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": " + mooring_frm_time, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Last Line", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": " + mooring_to_time, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Additional Pilot", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": " + aditional_pilot, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Additional Tug", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": " + aditional_tug, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Remarks", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": " + pilot_remarks, columnnValFont, Element.ALIGN_LEFT));
                    table.addCell(createCel("Berth", columnnFont, Element.ALIGN_LEFT));
                    table.addCell(createCel(": " + berth, columnnValFont, Element.ALIGN_LEFT));
                }
                // The table is added once, after all records. Because of setHeaderRows(1), the
                // logo row repeats on every page the table spans.
                doc.add(table);
                // viewPdf gets only the file name and folder name and rebuilds the same path. The
                // file is finished only by doc.close in the finally block, which runs right after
                // viewPdf returns; startActivity only queues the viewer launch.
                viewPdf(file.getName(), "Test");
            }

        } catch (DocumentException ex) {
            // A DocumentException is only logged. Unlike a JSON error, it does not call
            // serverError, so the user is not told.
            Log.e("PDFCreator", "DocumentException:" + ex);
        } catch (IOException ex) {
            Log.e("PDFCreator", "ioException:" + ex);
        }
        catch (JSONException ex)
        {
            Log.e("Json Exception", "ioException:" + ex);
            serverError();
        }
        finally
        {
            // This runs on every path, including after a caught exception. Closing the document
            // finishes the PDF and, through the PdfWriter, its output stream. An opened document
            // that got no table has no pages, and iText refuses to close it.
            try {
                doc.close();
            } catch (ExceptionConverter ex) {
                Log.e("PDFCreator", "ExceptionConverter:" + ex);
            }
        }
    }
    /**
     * Returns a borderless cell. Every caller here passes ALIGN_LEFT as the horizontal alignment.
     */
    private PdfPCell createCel(String text, Font font, int alignment) {
        PdfPCell pdfPCel = new PdfPCell(new Phrase(text, font));
        pdfPCel.setHorizontalAlignment(alignment);
        pdfPCel.setBorder(Rectangle.NO_BORDER);
        return pdfPCel;
    }
    /**
     * Makes a section title that spans all four columns, with lines above and below. createCel, by
     * contrast, draws no border.
     */
    private PdfPCell createCelHeading(String text, Font font, int alignment) {
        PdfPCell pdfPCel = new PdfPCell(new Phrase(text, font));
        pdfPCel.setHorizontalAlignment(alignment);
        pdfPCel.setColspan(4);
        pdfPCel.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        return pdfPCel;
    }
    /**
     * Opens the PDF stored at external storage root/dir/fileName through a chooser.
     */
    private void viewPdf(String fileName, String dir) {

        System.out.println("In viewPDF");
        System.out.println("Environment.getExternalStorageDirectory() : "+Environment.getExternalStorageDirectory());
        System.out.println("dir : "+dir);
        System.out.println("fileName : "+fileName);

        Context context = getApplicationContext();
            System.out.println("context !!!!!");
        // This must be the path createPdf wrote: external storage root, then "/Test/", then the
        // file name.
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + dir + "/" + fileName);
        System.out.println("pdfFile !!!!! : "+pdfFile);

        // The authority must be the app's package name plus ".provider", matching a FileProvider
        // whose paths cover this folder. Otherwise getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pdfFile);
        System.out.println("file !!!!!");
        Log.e("PDF OPen", "Path Open:" + pdfFile);

            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(fileUri, "application/pdf");
        System.out.println("error -----------");
            // With NO_HISTORY, the viewer does not stay in the task's history once the user leaves
            // it.
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent intent_ = Intent.createChooser(target, "Open File");
            try {
                int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                // The permission request is asynchronous, and the chooser below starts whatever
                // the answer is. The grant comes back to onRequestPermissionsResult, which acts
                // only on WRITE_EXTERNAL_STORAGE.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            requestPermissionID);
                }
                startActivity(intent_);


            } catch (ActivityNotFoundException e) {
                // This covers the case where the system finds no activity to handle the chooser
                // intent.
                Toast.makeText(AditionalActivity.this, "No PDF Viewer is install", Toast.LENGTH_SHORT).show();
            }
}

}
