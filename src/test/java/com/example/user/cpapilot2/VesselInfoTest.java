/*
 * Checks the vessel-info screen: the visit's particulars, the pilotage already recorded for its
 * type and for earlier types, and what the pilot sees when the server is down. Records are seeded
 * on the server before the screen opens. The info helper waits until both the message and the
 * vessel name have text.
 */
package com.example.user.cpapilot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VesselInfoTest extends AppTest {

    private VesselInfo info(String type, String gkey) throws InterruptedException {
        VesselInfo info = open(VesselInfo.class, type, gkey);
        waitFor(() -> text(info, R.id.tvMsg).length() > 0 && text(info, R.id.vslName).length() > 0);
        return info;
    }

    @Test
    public void theVisitsParticularsAndPilotageAreShownAndNextBoards() throws Exception {
        // Seeding a boarding time makes the block for this type list it first.
        server.record("5001", "1").put("pilot_on_board", "17-12-2026 9:5");
        VesselInfo info = info("1", "5001");
        assertEquals("2026/101", text(info, R.id.rotation));
        assertEquals("MV SEA BREEZE", text(info, R.id.vslName));
        assertEquals("PANAMA", text(info, R.id.flag));
        assertEquals("18500", text(info, R.id.loa));
        assertEquals("Harbour Lines", text(info, R.id.localAgent));
        assertEquals("pilot1", text(info, R.id.pilotName));
        assertTrue(text(info, R.id.tvMsg).startsWith("INCOMING INFO : \nPilot On Board : 17-12-2026 9:5"));

        click(info, R.id.btnNext);
        next(info, PilotOnBoard.class);
    }

    @Test
    public void incomingAndShiftingBlocksShowOnlyWhatIsRecorded() throws Exception {
        VesselInfo shifting = info("2", "5002");
        assertTrue(text(shifting, R.id.tvMsg).startsWith("SHIFTING INFO"));
        // Nothing is recorded for the incoming type of 5002, so its block stays empty.
        assertEquals("", text(shifting, R.id.tvMsgIncoming));

        server.record("5003", "1").put("pilot_on_board", "1-12-2026 8:0");
        server.record("5003", "1").put("berth", "J-1");
        server.record("5003", "2").put("pilot_on_board", "5-12-2026 10:30");
        VesselInfo outgoing = info("3", "5003");
        assertTrue(text(outgoing, R.id.tvMsg).startsWith("OUTGOING INFO"));
        // The outgoing visit shows its incoming block from the seeded record, with the boarding
        // time first and the berth last.
        assertTrue(text(outgoing, R.id.tvMsgIncoming).startsWith("INCOMING INFO : \nPilot On Board : 1-12-2026 8:0"));
        assertTrue(text(outgoing, R.id.tvMsgIncoming).endsWith("Berth : J-1"));
        assertTrue(text(outgoing, R.id.tvMsgShifting).startsWith("SHIFTING INFO : \nPilot On Board : 5-12-2026 10:30"));
    }

    @Test
    public void withoutAnAnswerTheDialogsCloseAndThePilotIsTold() throws Exception {
        server.stop();
        open(VesselInfo.class, "1", "5001");
        toast(SERVER_ERROR);
        // Every dialog the screen showed must be closed, not left open with no answer.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
