/*
 * Carries the result of a login: a success flag and message, the user's identity and branch
 * fields, tracking and timesheet limits, stored credentials, and lists of ApplicationDetail
 * entries and locations. It is Serializable, so the whole object and its lists can be written out
 * as long as every element in those lists is serializable. Every field is filled by a setter; the
 * no-argument constructor leaves strings and lists null, booleans false and ints 0.
 */
package in.dordetor.ecplxpressoffice.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginModel implements Serializable{

    private boolean IsSuccess;
    private String Message;
    private String UserId;
    private String EmpId;
    private String UserName;
    private String Authority;
    private String BranchCode;
    private String BranchName;
    private String EmpType;
    private String DeviceId;
    /**
     * Radius is held as text, so any numeric use needs parsing first.
     */
    private String Radius;
    private boolean EnableTracking;
    /**
     * Timesheet limits are ints, so an unset limit reads as 0 rather than null and cannot be told
     * apart from an explicit 0.
     */
    private int AllowedTimesheetBackDays;
    private int AllowedMaxTimesheetHours;
    private String LogInName;
    private String LogInPass;
    /**
     * The field shares its name with its element type. getApplicationDetail returns this list
     * itself, not a copy.
     */
    private ArrayList<ApplicationDetail> ApplicationDetail;
    /**
     * A raw ArrayList with no element type, so callers must cast each element, and serialization
     * throws NotSerializableException if any element is not serializable.
     */
    private ArrayList LocationArray;

    public LoginModel() {
    }

    public int getAllowedMaxTimesheetHours() {
        return AllowedMaxTimesheetHours;
    }

    public int getAllowedTimesheetBackDays() {
        return AllowedTimesheetBackDays;
    }

    public ArrayList<ApplicationDetail> getApplicationDetail() {
        return ApplicationDetail;
    }

    public String getAuthority() {
        return Authority;
    }

    public String getBranchCode() {
        return BranchCode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getEmpId() {
        return EmpId;
    }

    public String getEmpType() {
        return EmpType;
    }

    public boolean isEnableTracking() {
        return EnableTracking;
    }

    public ArrayList getLocationArray() {
        return LocationArray;
    }

    public String getLogInName() {
        return LogInName;
    }

    public String getLogInPass() {
        return LogInPass;
    }

    public String getMessage() {
        return Message;
    }

    public String getRadius() {
        return Radius;
    }

    /**
     * The boolean getter is isSuccess and its setter is setSuccess; both act on IsSuccess.
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setAllowedMaxTimesheetHours(int allowedMaxTimesheetHours) {
        AllowedMaxTimesheetHours = allowedMaxTimesheetHours;
    }

    public void setAllowedTimesheetBackDays(int allowedTimesheetBackDays) {
        AllowedTimesheetBackDays = allowedTimesheetBackDays;
    }

    public void setApplicationDetail(ArrayList<ApplicationDetail> applicationDetail) {
        ApplicationDetail = applicationDetail;
    }

    public void setAuthority(String authority) {
        Authority = authority;
    }

    public void setBranchCode(String branchCode) {
        BranchCode = branchCode;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setEmpId(String empId) {
        EmpId = empId;
    }

    public void setEmpType(String empType) {
        EmpType = empType;
    }

    public void setEnableTracking(boolean enableTracking) {
        EnableTracking = enableTracking;
    }

    public void setLocationArray(ArrayList locationArray) {
        LocationArray = locationArray;
    }

    public void setLogInName(String logInName) {
        LogInName = logInName;
    }

    public void setLogInPass(String logInPass) {
        LogInPass = logInPass;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setRadius(String radius) {
        Radius = radius;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }


}
