package com.example.user.cpapilot2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the pilot chose so far: the login name, the assignment type and its name, and the visit
 * picked from the list. Every screen makes its own instance, so the values live in
 * SharedPreferences.
 */
public class LoginDataModel {
    private final SharedPreferences prefs;

    public LoginDataModel(Context context) {
        prefs = context.getSharedPreferences("LoginDataModel", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getLoginName() {
        return get("loginName");
    }

    public void setLoginName(String loginName) {
        set("loginName", loginName);
    }

    public String getVslType() {
        return get("vslType");
    }

    public void setVslType(String vslType) {
        set("vslType", vslType);
    }

    public String getVslTypeName() {
        return get("vslTypeName");
    }

    public void setVslTypeName(String vslTypeName) {
        set("vslTypeName", vslTypeName);
    }

    public String getRotation() {
        return get("rotation");
    }

    public void setRotation(String rotation) {
        set("rotation", rotation);
    }

    public String getVvd_Gkey() {
        return get("vvd_gkey");
    }

    public void setVvd_Gkey(String vvd_gkey) {
        set("vvd_gkey", vvd_gkey);
    }

    public String getVesselName() {
        return get("vesselName");
    }

    public void setVesselName(String vesselName) {
        set("vesselName", vesselName);
    }
}
