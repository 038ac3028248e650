/*
 * Drives the pilot-on-board screen: setting the time with the date and time pickers, recording
 * boarding, and how the assignment type picks the next screen. Incoming goes on to
 * JettyFirstLineActivity, while shifting and outgoing go to JettyLastLineActivity. Tests open the
 * screen with AppTest.open, wait in onBoard for btn_stat, and then check the widgets or the
 * server's record for the visit and type.
 */
package com.example.user.cpapilot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PilotOnBoardTest extends AppTest {

    private PilotOnBoard onBoard(String type, String gkey) throws InterruptedException {
        PilotOnBoard screen = open(PilotOnBoard.class, type, gkey);
        // Waits until the screen has set btn_stat; the enabled state and the message are only read
        // after that.
        waitFor(() -> screen.btn_stat != null);
        return screen;
    }

    @Test
    public void boardingIsRecordedWithThePickersAndIncomingGoesToTheFirstLine() throws Exception {
        PilotOnBoard screen = onBoard("1", "5001");
        assertEquals("VESSEL : MV SEA BREEZE", text(screen, R.id.txtVesselName));
        assertTrue(screen.findViewById(R.id.btnOnBoard).isEnabled());

        click(screen, R.id.btn_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 11 is December; with monthOfYear + 1 and no zero padding, the
        // field gets 7-12-2026.
        date.updateDate(2026, 11, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(screen, R.id.btn_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted dialog callbacks so the fields hold the picked values; 9 and 5 become
        // 9:5, not 09:05.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7-12-2026", text(screen, R.id.in_date));
        assertEquals("9:5", text(screen, R.id.in_time));

        click(screen, R.id.btnOnBoard);
        next(screen, JettyFirstLineActivity.class);
        assertEquals("7-12-2026 9:5", server.record("5001", "1").get("pilot_on_board"));
        // pilot1 is the login name that open stored, so boarding sends it along with the time.
        assertEquals("pilot1", server.record("5001", "1").get("pilot_name"));
    }

    @Test
    public void shiftingGoesOnToTheLastLine() throws Exception {
        PilotOnBoard screen = onBoard("2", "5002");
        type(screen, R.id.in_date, "8-12-2026");
        type(screen, R.id.in_time, "14:0");
        // On a visit with no boarding recorded, Next also saves the typed time, as the record
        // check below shows.
        click(screen, R.id.btnNext);
        next(screen, JettyLastLineActivity.class);
        assertEquals("8-12-2026 14:0", server.record("5002", "2").get("pilot_on_board"));
    }

    @Test
    public void theExistingRecordCheckDecidesWhatNextDoes() throws Exception {
        PilotOnBoard fresh = onBoard("1", "5001");
        click(fresh, R.id.btnOnBoard);
        assertEquals("Please Give Date & Time", ShadowToast.getTextOfLatestToast());
        click(fresh, R.id.btnNext);
        assertEquals("Please Give Date & Time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fresh).getNextStartedActivity());
        // Neither button saved anything while the fields were empty.
        assertNull(server.record("5001", "1").get("pilot_on_board"));

        server.record("5004", "3").put("pilot_on_board", "1-12-2026 6:15");
        PilotOnBoard recorded = onBoard("3", "5004");
        assertFalse(recorded.findViewById(R.id.btnOnBoard).isEnabled());
        assertEquals("Pilot On Board already recorded : 1-12-2026 6:15", text(recorded, R.id.msg));
        click(recorded, R.id.btnNext);
        next(recorded, JettyLastLineActivity.class);
        // Next on a recorded boarding moves on and leaves the seeded time as it was.
        assertEquals("1-12-2026 6:15", server.record("5004", "3").get("pilot_on_board"));
    }

    @Test
    public void withoutAnAnswerBoardingIsNeitherSkippedNorLost() throws Exception {
        // Runs first, while the server is up, with requests held back so the record check has not
        // answered yet.
        nextBeforeTheCheckAnswers(PilotOnBoard.class);

        server.stop();
        PilotOnBoard screen = onBoard("1", "5001");
        assertTrue(screen.findViewById(R.id.btnOnBoard).isEnabled());
        type(screen, R.id.in_date, "8-12-2026");
        type(screen, R.id.in_time, "14:0");
        // Clears the earlier toast so toast() below can only match one raised by this press.
        ShadowToast.reset();
        click(screen, R.id.btnOnBoard);
        toast(SERVER_ERROR);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
