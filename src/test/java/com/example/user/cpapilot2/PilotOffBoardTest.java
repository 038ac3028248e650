/*
 * Drives the pilot-off-board screen against the test server in three cases: recording a leaving,
 * finding one already recorded, and a server that does not answer. Each test opens the screen for
 * a visit and type with AppTest.open and waits in offBoard for the screen to settle. It then reads
 * either the screen's widgets or the server's record for that visit and type.
 */
package com.example.user.cpapilot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PilotOffBoardTest extends AppTest {

    private PilotOffBoardActivity offBoard(String type, String gkey) throws InterruptedException {
        PilotOffBoardActivity screen = open(PilotOffBoardActivity.class, type, gkey);
        // Waits until the screen has set btn_stat, which also happens when the server is stopped,
        // so the button states checked below are final.
        waitFor(() -> screen.btn_stat != null);
        return screen;
    }

    @Test
    public void leavingTheVesselIsRecordedThenAdditionalInformation() throws Exception {
        PilotOffBoardActivity screen = offBoard("1", "5001");
        type(screen, R.id.in_date, "7-12-2026");
        type(screen, R.id.in_time, "11:0");
        click(screen, R.id.btnOffBoard);
        next(screen, AditionalActivity.class);
        assertEquals("7-12-2026 11:0", server.record("5001", "1").get("pilot_off_board"));
    }

    @Test
    public void aRecordedLeavingDisablesRecordingAndNextMovesOn() throws Exception {
        // Seeding the record before the screen opens makes the screen find an earlier leaving; its
        // message repeats the seeded value word for word.
        server.record("5004", "3").put("pilot_off_board", "2-12-2026 7:0");
        PilotOffBoardActivity screen = offBoard("3", "5004");
        assertFalse(screen.findViewById(R.id.btnOffBoard).isEnabled());
        assertEquals("Pilot Off Board already recorded : 2-12-2026 7:0", text(screen, R.id.msg));
        click(screen, R.id.btnNext);
        next(screen, AditionalActivity.class);
    }

    @Test
    public void withoutAnAnswerLeavingIsNeitherSkippedNorLost() throws Exception {
        server.stop();
        PilotOffBoardActivity screen = offBoard("1", "5001");
        // With no answer the button stays enabled, so the leaving can still be recorded later, and
        // empty fields are still refused first.
        assertTrue(screen.findViewById(R.id.btnOffBoard).isEnabled());
        click(screen, R.id.btnOffBoard);
        assertEquals("Please Give Date & Time", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.in_date, "7-12-2026");
        type(screen, R.id.in_time, "11:0");
        click(screen, R.id.btnOffBoard);
        toast(SERVER_ERROR);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
