/*
 * Drives the first and last line screens against the server started for each test, and checks both
 * the screen opened next and what the server recorded. Each test stores a visit through open,
 * waits for the screen's existence check to answer, fills the date and time, and taps a button.
 */
package com.example.user.cpapilot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LineTest extends AppTest {

    private JettyFirstLineActivity firstLine(String type, String gkey) throws InterruptedException {
        JettyFirstLineActivity screen = open(JettyFirstLineActivity.class, type, gkey);
        // Waits until the check has set btn_stat and the berth list is filled, so the fields are
        // typed only after both answers.
        waitFor(() -> screen.btn_stat != null && screen.berthList.getAdapter() != null);
        type(screen, R.id.in_date, "7-12-2026");
        type(screen, R.id.in_time, "10:20");
        return screen;
    }

    @Test
    public void theFirstLineIsRecordedAtTheChosenBerth() throws Exception {
        JettyFirstLineActivity screen = firstLine("1", "5001");
        assertEquals("J-2", screen.berthList.getAdapter().getItem(2));
        screen.berthList.setSelection(2);
        // Runs the main looper so that the selection reaches the screen before the button reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        click(screen, R.id.btnJettyFirstLine);
        next(screen, PilotOffBoardActivity.class);
        assertEquals("7-12-2026 10:20", server.record("5001", "1").get("mooring_frm_time"));
        assertEquals("J-2", server.record("5001", "1").get("berth"));
    }

    @Test
    public void noBerthChosenIsRefused() throws Exception {
        JettyFirstLineActivity screen = firstLine("1", "5001");
        click(screen, R.id.btnNext);
        assertEquals("Please select berth", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(server.record("5001", "1").get("mooring_frm_time"));
    }

    @Test
    public void withoutAnAnswerTheFirstLineIsNeitherSkippedNorLost() throws Exception {
        // First shows that Next, tapped before the check answers, asks for a date and time instead
        // of moving on.
        nextBeforeTheCheckAnswers(JettyFirstLineActivity.class);

        JettyFirstLineActivity screen = firstLine("1", "5001");
        screen.berthList.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // With the server stopped, the insert post fails, so the screen shows the server error and
        // starts nothing.
        server.stop();
        click(screen, R.id.btnJettyFirstLine);
        toast(SERVER_ERROR);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Reopened with no server, the check answers "" yet still enables the button, and the tap
        // is refused with the request for a berth.
        JettyFirstLineActivity offline = open(JettyFirstLineActivity.class, "1", "5001");
        waitFor(() -> offline.btn_stat != null);
        assertTrue(offline.findViewById(R.id.btnJettyFirstLine).isEnabled());
        type(offline, R.id.in_date, "7-12-2026");
        type(offline, R.id.in_time, "10:20");
        click(offline, R.id.btnJettyFirstLine);
        assertEquals("Please select berth", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the last line button itself, so callers only check which screen opens next and what was
     * stored.
     */
    private JettyLastLineActivity lastLine(String type, String gkey) throws InterruptedException {
        JettyLastLineActivity screen = open(JettyLastLineActivity.class, type, gkey);
        waitFor(() -> screen.btn_stat != null);
        type(screen, R.id.in_date, "9-12-2026");
        type(screen, R.id.in_time, "6:45");
        click(screen, R.id.btnJettyLastLine);
        return screen;
    }

    @Test
    public void shiftingRecordsTheLastLineThenGoesToTheFirstLine() throws Exception {
        // Type "2", Shifting, goes on to the first line at the new berth, with the date and time
        // stored as mooring_to_time.
        next(lastLine("2", "5002"), JettyFirstLineActivity.class);
        assertEquals("9-12-2026 6:45", server.record("5002", "2").get("mooring_to_time"));
    }

    @Test
    public void outgoingRecordsTheLastLineThenGoesOffBoard() throws Exception {
        next(lastLine("3", "5004"), PilotOffBoardActivity.class);
        assertEquals("9-12-2026 6:45", server.record("5004", "3").get("mooring_to_time"));
    }
}
