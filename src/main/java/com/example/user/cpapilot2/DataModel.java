/*
 * Carries one vessel record's name, rotation, agent and vvd_gkey strings, set by the constructor
 * and read through getters; the fields are package-visible and not final.
 */
package com.example.user.cpapilot2;

public class DataModel {
    String vslName;
    String rotation;
    String agent;
    String vvd_gkey;

    public DataModel(String vslName, String rotation, String agent, String vvd_gkey) {
        this.vslName=vslName;
        this.rotation=rotation;
        this.agent=agent;
        this.vvd_gkey=vvd_gkey;
    }

    public String getVslName() {
        return vslName;
    }

    public String getRotation() {
        return rotation;
    }

    public String getAgent() {
        return agent;
    }

    public String getVvd_gkey() {
        return vvd_gkey;
    }
}
