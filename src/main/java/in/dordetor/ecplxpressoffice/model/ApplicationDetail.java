/*
 * Describes one application entry for a user: identity and display fields, download and install
 * state flags, and an ordered list of KPIValues. It is Serializable, so a whole entry, including
 * its KPI list, can be written out; this works because KPIValues is Serializable too. Setters
 * store what they are given and getters return fields directly, so lists are shared rather than
 * copied.
 */
package in.dordetor.ecplxpressoffice.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplicationDetail implements Serializable,Comparable{

    private String UserId;
    private String AppDescription;
    /**
     * The five state flags start false, which is also Java's default. Each has an is-getter and a
     * setter whose names drop the Is prefix.
     */
    private boolean IsApplicationDownloadedSuccessfully = false;
    private boolean IsApplicationInstalled = false;
    private boolean IsApplicationAllowToUpdate = false;
    private boolean IsApplicationAllowToDownload = false;
    private boolean IsApplicationStable = false;
    /**
     * The String fields from here on carry no format checks and hold exactly what the setters
     * receive.
     */
    private String ApplicationStorageLocation;
    private String AppName;
    private String AppPackage;
    private String AppURL;
    private String AppSize;
    private String AppVersionName;
    private String AppLauncherScreen;
    /**
     * AppOrder is an int, while AppVersionCode below is a String, so version codes compare as text
     * unless a caller parses them.
     */
    private int AppOrder;
    private String AppIconURL;
    private String AppColorCode;
    private String AppVisibility;
    /**
     * ID stays 0 until setID is called.
     */
    private int ID;

    private String AppVersionCode;
    /**
     * Stays null until setKPI is called. Because KPIValues sorts ascending by Order,
     * Collections.sort on this list puts the lowest Order first.
     */
    private ArrayList<KPIValues> KPI;

    /**
     * The no-argument constructor leaves every reference field null and every int at 0.
     */
    public ApplicationDetail() {
    }

    public String getAppColorCode() {
        return AppColorCode;
    }

    public String getAppDescription() {
        return AppDescription;
    }

    public String getAppIconURL() {
        return AppIconURL;
    }

    public String getAppLauncherScreen() {
        return AppLauncherScreen;
    }

    public String getAppName() {
        return AppName;
    }

    public int getAppOrder() {
        return AppOrder;
    }

    public String getAppPackage() {
        return AppPackage;
    }

    public String getAppSize() {
        return AppSize;
    }

    public String getAppURL() {
        return AppURL;
    }

    public String getAppVersionCode() {
        return AppVersionCode;
    }

    public String getAppVersionName() {
        return AppVersionName;
    }

    public String getAppVisibility() {
        return AppVisibility;
    }

    public String getApplicationStorageLocation() {
        return ApplicationStorageLocation;
    }

    public int getID() {
        return ID;
    }

    /**
     * Returns the stored list itself, so sorting or editing the result changes this object's KPI
     * list, and callers must handle null.
     */
    public ArrayList<KPIValues> getKPI() {
        return KPI;
    }

    public String getUserId() {
        return UserId;
    }

    public boolean isApplicationAllowToDownload() {
        return IsApplicationAllowToDownload;
    }

    public boolean isApplicationAllowToUpdate() {
        return IsApplicationAllowToUpdate;
    }

    public boolean isApplicationDownloadedSuccessfully() {
        return IsApplicationDownloadedSuccessfully;
    }

    public boolean isApplicationInstalled() {
        return IsApplicationInstalled;
    }

    public boolean isApplicationStable() {
        return IsApplicationStable;
    }

    public void setAppColorCode(String appColorCode) {
        AppColorCode = appColorCode;
    }

    public void setAppDescription(String appDescription) {
        AppDescription = appDescription;
    }

    public void setAppIconURL(String appIconURL) {
        AppIconURL = appIconURL;
    }

    public void setAppLauncherScreen(String appLauncherScreen) {
        AppLauncherScreen = appLauncherScreen;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public void setAppOrder(int appOrder) {
        AppOrder = appOrder;
    }

    public void setAppPackage(String appPackage) {
        AppPackage = appPackage;
    }

    public void setAppSize(String appSize) {
        AppSize = appSize;
    }

    public void setAppURL(String appURL) {
        AppURL = appURL;
    }

    public void setAppVersionCode(String appVersionCode) {
        AppVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        AppVersionName = appVersionName;
    }

    public void setAppVisibility(String appVisibility) {
        AppVisibility = appVisibility;
    }

    public void setApplicationAllowToDownload(boolean applicationAllowToDownload) {
        IsApplicationAllowToDownload = applicationAllowToDownload;
    }

    public void setApplicationAllowToUpdate(boolean applicationAllowToUpdate) {
        IsApplicationAllowToUpdate = applicationAllowToUpdate;
    }

    public void setApplicationDownloadedSuccessfully(boolean applicationDownloadedSuccessfully) {
        IsApplicationDownloadedSuccessfully = applicationDownloadedSuccessfully;
    }

    public void setApplicationInstalled(boolean applicationInstalled) {
        IsApplicationInstalled = applicationInstalled;
    }

    public void setApplicationStable(boolean applicationStable) {
        IsApplicationStable = applicationStable;
    }

    public void setApplicationStorageLocation(String applicationStorageLocation) {
        ApplicationStorageLocation = applicationStorageLocation;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setKPI(ArrayList<KPIValues> KPI) {
        this.KPI = KPI;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
