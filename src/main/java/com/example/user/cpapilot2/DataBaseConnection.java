/*
 * Holds the HTTP endpoint addresses the app posts to, each built by appending a fixed path under
 * /cpapilot/ to the configurable server base.
 */
package com.example.user.cpapilot2;

public class DataBaseConnection {

    // The pilotage server's address; the system property "cpapilot.server" points it elsewhere.
    public static String server=System.getProperty("cpapilot.server","http://203.0.113.10");

    /**
     * Every link is concatenated once when the class initializes, so assigning a new value to
     * server afterwards leaves these links on the old base; the system property has to be set
     * before the class is first used.
     */
    public static String loginLink=server+"/cpapilot/userLogin.php";
    public static String vslListLink=server+"/cpapilot/vesselList.php";
    public static String getVslInfoLink=server+"/cpapilot/getVesselInfo.php";

    public static String pilotOnBoardActionLink=server+"/cpapilot/pilotOnBoardAction.php";
    public static String firstLineActionLink=server+"/cpapilot/firstLineAction.php";
    public static String lastLineActionLink=server+"/cpapilot/lastLineAction.php";

    public static String pilotOffBoardActionLink=server+"/cpapilot/pilotOffBoardAction.php";
    public static String setAdditionlInfo=server+"/cpapilot/setAdditionalInfo.php";

    public static String chkVesselDataExist=server+"/cpapilot/chkVesselDataExist.php";
    public static String getBerthInfo=server+"/cpapilot/getBerthInfo.php";

    public static String chkAdditionalData=server+"/cpapilot/chkAdditionalData.php";

    public static String getDocVslInfoLink=server+"/cpapilot/getDocVslInfo.php";
    public static String geRptInformationLink=server+"/cpapilot/geRptInformation.php";

    public static String vslEntryActionLink=server+"/cpapilot/vslEntryAction.php";

    public static String getBerthListLink=server+"/cpapilot/getBerthListAction.php";

}
