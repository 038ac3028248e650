/*
 * Covers the additional-information screen and the report. It tests saving extras with a camera
 * photo, writing the PDF to external storage and handing it to a viewer, and the report screen
 * with its photo, signing and web link. It also tests what happens when the server fails or
 * storage is refused. Tests seed the server's record for a visit and type, open a screen with
 * AppTest.open, and read back either the record or the PDF text. The PDF paths are checked against
 * the storage folder and permissions set before each test.
 */
package com.example.user.cpapilot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReportTest extends AppTest {
    /** FileProvider keeps the roots it found for good, so every test keeps one storage folder; the pilot allowed storage. */
    private static Path storage;

    @Before
    public void keepOneStorageFolder() throws IOException {
        // Created once and then reused, so every later test points external storage at the same
        // folder.
        if (storage == null) storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Granted before each test so the report is written at once; the permission test denies
        // write again on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Seeds the fields the report and PDF tests look for: the boarding time, pilot1 as pilot name,
     * and berth J-1.
     */
    private void recorded(String gkey, String type, String onBoard) {
        Map<String, String> record = server.record(gkey, type);
        record.put("pilot_on_board", onBoard);
        record.put("pilot_name", "pilot1");
        record.put("berth", "J-1");
    }

    @Test
    public void additionalInformationIsSavedWithTheCameraPhoto() throws Exception {
        AditionalActivity screen = open(AditionalActivity.class, "1", "5001");
        click(screen, R.id.btnCamera);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled camera result leaves imgString empty; only the RESULT_OK one carrying an 8
        // by 8 bitmap fills it.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.imgString.isEmpty());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        // Drops anything started so far, so next() below sees only what the save starts.
        shadowOf(screen).clearNextStartedActivities();
        assertFalse(screen.imgString.isEmpty());

        type(screen, R.id.txtAdditionalTug, "TUG ONE");
        type(screen, R.id.txtAdditionalPilot, "pilot2");
        type(screen, R.id.txtRemarks, "calm sea");
        click(screen, R.id.btnAdditionalSave);
        next(screen, AditionalActivity.class);
        Map<String, String> record = server.record("5001", "1");
        assertEquals("TUG ONE", record.get("aditional_tug"));
        assertEquals("pilot2", record.get("aditional_pilot"));
        assertEquals("calm sea", record.get("remarks"));
        // The photo is sent as the same string the screen holds in imgString.
        assertEquals(screen.imgString, record.get("photo_base_64"));
    }

    /** Presses the report button and returns the text of the PDF that the viewer is asked to open. */
    private String report(String type, String gkey, String file) throws Exception {
        AditionalActivity screen = open(AditionalActivity.class, type, gkey);
        click(screen, R.id.btnRptNext);
        // The report button first starts ReportActivity; the viewer comes in a second started
        // intent, wrapped in its EXTRA_INTENT.
        assertEquals(ReportActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The expected file name joins the type word, _pilotFile_ and the rotation. For 5001 the
        // rotation is 2026/101, as the vessel-info test shows, and it appears here as 2026_101.
        // The content URI maps the provider's external root onto the Test subfolder of the storage
        // folder.
        assertEquals("content://com.example.user.cpapilot2.provider/external/Test/" + file, viewer.getData().toString());
        // Reads the file at that path and takes the text of page 1 only.
        PdfReader pdf = new PdfReader(new File(Environment.getExternalStorageDirectory(), "Test/" + file).getPath());
        return PdfTextExtractor.getTextFromPage(pdf, 1);
    }

    @Test
    public void theReportButtonWritesThePdfAndOpensIt() throws Exception {
        recorded("5001", "1", "7-12-2026 9:5");
        String pdf = report("1", "5001", "Incoming_pilotFile_2026_101.pdf");
        assertTrue(pdf.contains("Assignment Information For Incoming"));
        assertTrue(pdf.contains("Vessel Name : MV SEA BREEZE"));
        assertTrue(pdf.contains("INCOMING INFORMATION"));
        assertTrue(pdf.contains("On Board : 7-12-2026 9:5"));
        assertTrue(pdf.contains("Berth : J-1"));
    }

    @Test
    public void thePdfNamesItsTypeAndShowsEarlierSectionsOnlyWhenRecorded() throws Exception {
        // Nothing is recorded for 5002 with type 2, so no PREVIOUS section appears and empty
        // fields print as *.
        String shifting = report("2", "5002", "Shifting_pilotFile_2026_102.pdf");
        assertTrue(shifting.contains("Assignment Information For Shifting"));
        assertFalse(shifting.contains("PREVIOUS"));
        assertTrue(shifting.contains("On Board : *"));
        assertTrue(shifting.contains("Pilot Name : *"));

        recorded("5003", "1", "1-12-2026 8:0");
        recorded("5003", "2", "5-12-2026 10:30");
        recorded("5003", "3", "9-12-2026 6:0");
        // With all three types recorded for 5003, the outgoing PDF adds the incoming and shifting
        // sections, each with its own boarding time, while the unrecorded Off Board prints *.
        String outgoing = report("3", "5003", "Outgoing_pilotFile_2026_103.pdf");
        assertTrue(outgoing.contains("Assignment Information For Outgoing"));
        assertTrue(outgoing.contains("PREVIOUS INCOMIMG  INFORMATION"));
        assertTrue(outgoing.contains("On Board : 1-12-2026 8:0"));
        assertTrue(outgoing.contains("PREVIOUS SHIFTING  INFORMATION"));
        assertTrue(outgoing.contains("On Board : 5-12-2026 10:30"));
        assertTrue(outgoing.contains("On Board : 9-12-2026 6:0"));
        assertTrue(outgoing.contains("Off Board : *"));
    }

    private ReportActivity reportScreen(String type, String gkey) throws InterruptedException {
        ReportActivity screen = open(ReportActivity.class, type, gkey);
        // A non-empty vessel name shows that the report's data has arrived.
        waitFor(() -> text(screen, R.id.txtVslName).length() > 0);
        return screen;
    }

    @Test
    public void theReportShowsThePhotoIsSignedAndOpensTheWebReport() throws Exception {
        recorded("5001", "1", "7-12-2026 9:5");
        server.record("5001", "1").put("aditional_tug", "TUG ONE");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The seeded photo is a PNG of an 8 by 8 bitmap in Base64, so the screen can show it in
        // imgSign.
        String photo = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
        server.record("5001", "1").put("photo_base_64", photo);
        ReportActivity screen = reportScreen("1", "5001");
        assertEquals("Assignment Information For Incoming", text(screen, R.id.txtLabel));
        assertEquals("9VAB1", text(screen, R.id.txtCallSign));
        assertEquals("7-12-2026 9:5", text(screen, R.id.txtOnBoard));
        assertEquals("pilot1", text(screen, R.id.txtPilotName));
        assertNotNull(((ImageView) screen.findViewById(R.id.imgSign)).getDrawable());

        click(screen, R.id.btnSaveSign);
        next(screen, ReportActivity.class);
        Map<String, String> record = server.record("5001", "1");
        assertEquals("TUG ONE", record.get("aditional_tug"));
        assertEquals("J-1", record.get("berth"));
        // Signing keeps the other fields but sends a new, non-empty photo string in place of the
        // seeded one.
        assertNotEquals(photo, record.get("photo_base_64"));
        assertFalse(record.get("photo_base_64").isEmpty());

        click(screen, R.id.btnRptUrl);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web link ends with the rotation in the same underscore form as the PDF name.
        assertTrue(web.getDataString().endsWith("/departureReportOfVessel_apps/R/2026_101"));
    }

    @Test
    public void theReportLabelNamesEachType() throws Exception {
        String[] labels = {"Incoming", "Shifting", "Outgoing"};
        for (int type = 1; type <= 3; type++) {
            // Each pass opens a new screen for visit 5003; for example, type 2 expects labels[1],
            // which is Shifting.
            ReportActivity screen = reportScreen(String.valueOf(type), "5003");
            assertEquals("Assignment Information For " + labels[type - 1], text(screen, R.id.txtLabel));
        }
    }

    @Test
    public void withoutAnAnswerNothingPassesAsSavedAndABadRowMakesNoReport() throws Exception {
        recorded("5001", "1", "7-12-2026 9:5");
        ReportActivity report = reportScreen("1", "5001");
        AditionalActivity screen = open(AditionalActivity.class, "1", "5001");
        // Stopped only after both screens are open, so only the saves below meet no answer.
        server.stop();
        click(report, R.id.btnSaveSign);
        toast(SERVER_ERROR);
        assertNull(shadowOf(report).getNextStartedActivity());
        // Clears the first error so toast() must see the second one raised anew.
        ShadowToast.reset();
        click(screen, R.id.btnAdditionalSave);
        toast(SERVER_ERROR);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // From here on, every post gets a one-row array that holds only a name.
        answerEveryPostWith("[{\"name\":\"MV SEA BREEZE\"}]");
        click(screen, R.id.btnRptNext);
        // Discards the ReportActivity start so the check below only looks for a viewer, which must
        // not come.
        shadowOf(screen).getNextStartedActivity();
        ShadowToast.reset();
        toast(SERVER_ERROR);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theReportWaitsForTheStoragePermission() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AditionalActivity screen = open(AditionalActivity.class, "1", "5001");
        click(screen, R.id.btnRptNext);
        shadowOf(screen).getNextStartedActivity();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // With write refused, the screen's next start is the permission request, and nothing
        // follows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reports request code 1 as granted; the test then expects the screen to go on and start
        // another activity.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }
}
