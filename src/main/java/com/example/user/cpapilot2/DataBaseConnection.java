package com.example.user.cpapilot2;

public class DataBaseConnection {

    public static String loginLink="http://203.0.113.10/cpapilot/userLogin.php";
    public static String vslListLink="http://203.0.113.10/cpapilot/vesselList.php";
    public static String getVslInfoLink="http://203.0.113.10/cpapilot/getVesselInfo.php";

    public static String pilotOnBoardActionLink="http://203.0.113.10/cpapilot/pilotOnBoardAction.php";
    public static String firstLineActionLink="http://203.0.113.10/cpapilot/firstLineAction.php";
    public static String lastLineActionLink="http://203.0.113.10/cpapilot/lastLineAction.php";

    public static String pilotOffBoardActionLink="http://203.0.113.10/cpapilot/pilotOffBoardAction.php";
    public static String setAdditionlInfo="http://203.0.113.10/cpapilot/setAdditionalInfo.php";

    public static String chkVesselDataExist="http://203.0.113.10/cpapilot/chkVesselDataExist.php";
    public static String getBerthInfo="http://203.0.113.10/cpapilot/getBerthInfo.php";

    public static String chkAdditionalData="http://203.0.113.10/cpapilot/chkAdditionalData.php";

    public static String getDocVslInfoLink="http://203.0.113.10/cpapilot/getDocVslInfo.php";
    public static String geRptInformationLink="http://203.0.113.10/cpapilot/geRptInformation.php";

    public static String vslEntryActionLink="http://203.0.113.10/cpapilot/vslEntryAction.php";

    public static String getBerthListLink="http://203.0.113.10/cpapilot/getBerthListAction.php";

}
