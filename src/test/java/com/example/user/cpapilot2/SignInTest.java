/*
 * Checks signing in and the assignment menu. The app is started through the package's launch
 * intent, then the name and password are typed and Login is pressed. A good sign-in opens the menu
 * and stores the name in LoginDataModel, and a wrong password does neither. Each menu button
 * stores its type and name and opens the vessel list.
 */
package com.example.user.cpapilot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /** Starts the app as the launcher does, from the manifest's launcher entry, and signs in. */
    private Activity signIn(String name, String password) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Builds whichever activity the manifest names as launcher, then checks that it is
        // LoginActivity.
        Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        type(login, R.id.txtUserName, name);
        type(login, R.id.txtPassword, password);
        click(login, R.id.btnLogin);
        return login;
    }

    @Test
    public void signingInStoresTheNameAndOpensTheMenu() throws Exception {
        Activity login = signIn("pilot1", "harbour1");
        next(login, MenuActivity.class);
        // Reading through a new LoginDataModel works because the values live in SharedPreferences.
        assertEquals("pilot1", new LoginDataModel(login).getLoginName());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Activity login = signIn("pilot1", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Login Failed. Check User Name and Password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Nothing was stored, so the getter falls back to its empty default.
        assertEquals("", new LoginDataModel(login).getLoginName());
    }

    @Test
    public void theMenuStoresEachTypeAndOpensTheList() throws Exception {
        int[] buttons = {R.id.btnIncoming, R.id.btnShifting, R.id.btnOutgoing};
        String[] names = {"INCOMING", "SHIFTING", "OUTGOING"};
        for (int i = 0; i < 3; i++) {
            // Builds a fresh menu each pass; i counts from 0, so the first button must store type
            // 1 and INCOMING.
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            click(menu, buttons[i]);
            assertEquals(VesselListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            LoginDataModel model = new LoginDataModel(menu);
            assertEquals(String.valueOf(i + 1), model.getVslType());
            assertEquals(names[i], model.getVslTypeName());
        }
    }
}
