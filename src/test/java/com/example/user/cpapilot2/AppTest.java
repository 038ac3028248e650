package com.example.user.cpapilot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import pilotserver.PilotServer;

/** Each test runs the app's screens against a fresh server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** What a screen tells the pilot when the server gives no answer, or one it cannot read. */
    protected static final String SERVER_ERROR = "Server Error. Please Try Again.";
    protected PilotServer server;
    private HttpServer other;

    @Before
    public void startServer() throws IOException {
        server = PilotServer.start(Integer.getInteger("stub.port"), Paths.get(System.getProperty("stub.data")));
    }

    @After
    public void stopServer() {
        server.stop();
        if (other != null) other.stop(0);
    }

    /** Stops the stand-in and answers every post with the body in its place. */
    protected void answerEveryPostWith(String body) throws IOException {
        server.stop();
        other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("stub.port")), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
    }

    /** Lets the screens' requests finish until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the screen did not get there", condition.getAsBoolean());
    }

    /** Lets the screens' requests finish until the latest toast says the text. */
    protected static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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

    /** Opens the screen with its requests held back; Next, tapped before any answer, asks for a date and time. */
    protected void nextBeforeTheCheckAnswers(Class<? extends Activity> screen) {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        click(open(screen, "1", "5001"), R.id.btnNext);
        assertEquals("Please Give Date & Time", ShadowToast.getTextOfLatestToast());
        ShadowPausedAsyncTask.reset();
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
