package com.example.user.cpapilot2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VesselListTest extends AppTest {

    private VesselListActivity list(String type) throws InterruptedException {
        VesselListActivity list = open(VesselListActivity.class, type, null);
        waitFor(() -> list.listView.getAdapter() != null);
        return list;
    }

    @Test
    public void theListShowsTheVisitsOfTheTypeAndARowOpensTheVisit() throws Exception {
        VesselListActivity list = list("2");
        ListAdapter rows = list.listView.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals(0, list.listView.getFooterViewsCount());
        TextView name = rows.getView(1, null, list.listView).findViewById(R.id.vslName);
        assertEquals("MV NORTH STAR", name.getText().toString());

        shadowOf(list.listView).performItemClick(1);
        next(list, VesselInfo.class);
        LoginDataModel model = new LoginDataModel(list);
        assertEquals("5003", model.getVvd_Gkey());
        assertEquals("2026/103", model.getRotation());
        assertEquals("MV NORTH STAR", model.getVesselName());
    }

    @Test
    public void backClearsTheTypeNameAndOpensTheMenu() throws Exception {
        VesselListActivity list = list("3");
        click(list, R.id.btnBack);
        next(list, MenuActivity.class);
        assertEquals("", new LoginDataModel(list).getVslTypeName());
    }

    private VesselEntryActivity enter(VesselListActivity list, String name, String rotation) throws InterruptedException {
        ListAdapter rows = list.listView.getAdapter();
        ((Button) rows.getView(rows.getCount() - 1, null, list.listView)).performClick();
        VesselEntryActivity entry = next(list, VesselEntryActivity.class);
        type(entry, R.id.txtVslName, " " + name + " ");
        type(entry, R.id.txtFlag, "GREECE");
        type(entry, R.id.txtLocalAgent, "Pier Agents");
        type(entry, R.id.txtRotationNumber, rotation);
        ShadowToast.reset();
        click(entry, R.id.btnSave);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return entry;
    }

    @Test
    public void aNewVesselFromTheIncomingListIsStoredAndListed() throws Exception {
        VesselListActivity list = list("1");
        assertEquals(1, list.listView.getFooterViewsCount());
        enter(list, "MV NEW ARRIVAL", "2026/200");
        assertEquals("Vessel Successfully Inserted.", ShadowToast.getTextOfLatestToast());

        String expectedIp = "";
        search:
        for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(face.getInetAddresses())) {
                if (!address.isLoopbackAddress()) {
                    expectedIp = address.getHostAddress();
                    break search;
                }
            }
        }
        java.util.Map<String, String> visit = server.visits.get("5005");
        assertEquals("MV NEW ARRIVAL", visit.get("name"));
        assertEquals("1", visit.get("types"));
        assertEquals("pilot1", visit.get("entry_by"));
        assertEquals(expectedIp, visit.get("entry_ip"));
        assertEquals(4, list("1").listView.getAdapter().getCount() - 1);
    }

    @Test
    public void anyAnswerButTwoHundredIsNotInserted() throws Exception {
        enter(list("1"), "MV COPY", "2026/101");
        assertEquals("Vessel Not Inserted.", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.visits.size());
    }

    @Test
    public void withoutAnAnswerThePilotIsTold() throws Exception {
        server.stop();
        open(VesselListActivity.class, "1", null);
        toast(SERVER_ERROR);
    }
}
