package com.example.user.cpapilot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pilotserver.PilotServer;

/** Each test runs the app's screens against a fresh server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PilotServer server;

    @Before
    public void startServer() throws IOException {
        server = PilotServer.start(Integer.getInteger("stub.port"), Paths.get(System.getProperty("stub.data")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the screens' requests finish until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the screen did not get there", condition.getAsBoolean());
    }

    /** Waits until the screen starts another, checks which, and opens it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** What signing in, the menu and the vessel list store before a visit's screens open. */
    protected <T extends Activity> T open(Class<T> screen, String type, String gkey) {
        LoginDataModel model = new LoginDataModel(org.robolectric.RuntimeEnvironment.getApplication());
        model.setLoginName("pilot1");
        model.setVslType(type);
        model.setVslTypeName(new String[]{"INCOMING", "SHIFTING", "OUTGOING"}[Integer.parseInt(type) - 1]);
        if (gkey != null) {
            model.setVvd_Gkey(gkey);
            model.setRotation(server.visits.get(gkey).get("ib_vyg"));
            model.setVesselName(server.visits.get(gkey).get("name"));
        }
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
