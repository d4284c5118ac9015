/*
 * Holds one set of summary values as plain strings, grouped by field prefix into bill, expanses,
 * ims, leaves, regularization and timesheet values, plus a success flag and a message. No
 * constructor is declared, so every field starts null and is filled through the setters. Each
 * getter returns its field unchanged, with no parsing or defaults.
 */
package in.dordetor.ecplxpressoffice.model;

/**
 * A field-based JSON mapper such as Gson matches keys to these exact field names, so renaming a
 * field changes which key fills it.
 */
public class AppCountOutputModel {

    /**
     * Counts and amounts below are all held as text. A value such as "12.5" must be parsed before
     * any arithmetic, and an empty or non-numeric string will fail that parse.
     */
    private String billGenerated;
    private String billToSubmit;
    /**
     * Dates stay in whatever text form they were set with, since nothing here parses or checks
     * them.
     */
    private String expansesLastEntryDate;
    private String expansesTotalAmt;
    private String imsAccounts;
    private String imsCustomers;
    /**
     * The success flag is a string, not a boolean, so callers test its text. Null means it was
     * never set.
     */
    private String isSuccess;
    private String leavesCL;
    /**
     * The three leave balances are independent fields, and nothing here totals them.
     */
    private String leavesPL;
    private String leavesSL;
    private String message;
    private String regularizationDaysToRegularize;
    private String regularizationLateOrEarlyArrivals;
    private String timesheetLastEntryDate;
    private String timesheetTotalHrs;

    public String getBillGenerated() {
        return billGenerated;
    }

    public String getBillToSubmit() {
        return billToSubmit;
    }

    public String getExpansesLastEntryDate() {
        return expansesLastEntryDate;
    }

    public String getExpansesTotalAmt() {
        return expansesTotalAmt;
    }

    public String getImsAccounts() {
        return imsAccounts;
    }

    public String getImsCustomers() {
        return imsCustomers;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getLeavesCL() {
        return leavesCL;
    }

    public String getLeavesPL() {
        return leavesPL;
    }

    public String getLeavesSL() {
        return leavesSL;
    }

    public String getMessage() {
        return message;
    }

    public String getRegularizationDaysToRegularize() {
        return regularizationDaysToRegularize;
    }

    public String getRegularizationLateOrEarlyArrivals() {
        return regularizationLateOrEarlyArrivals;
    }

    public String getTimesheetLastEntryDate() {
        return timesheetLastEntryDate;
    }

    public String getTimesheetTotalHrs() {
        return timesheetTotalHrs;
    }

    public void setBillGenerated(String billGenerated) {
        this.billGenerated = billGenerated;
    }

    public void setBillToSubmit(String billToSubmit) {
        this.billToSubmit = billToSubmit;
    }

    public void setExpansesLastEntryDate(String expansesLastEntryDate) {
        this.expansesLastEntryDate = expansesLastEntryDate;
    }

    public void setExpansesTotalAmt(String expansesTotalAmt) {
        this.expansesTotalAmt = expansesTotalAmt;
    }

    public void setImsAccounts(String imsAccounts) {
        this.imsAccounts = imsAccounts;
    }

    public void setImsCustomers(String imsCustomers) {
        this.imsCustomers = imsCustomers;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setLeavesCL(String leavesCL) {
        this.leavesCL = leavesCL;
    }

    public void setLeavesPL(String leavesPL) {
        this.leavesPL = leavesPL;
    }

    public void setLeavesSL(String leavesSL) {
        this.leavesSL = leavesSL;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRegularizationDaysToRegularize(String regularizationDaysToRegularize) {
        this.regularizationDaysToRegularize = regularizationDaysToRegularize;
    }

    public void setRegularizationLateOrEarlyArrivals(String regularizationLateOrEarlyArrivals) {
        this.regularizationLateOrEarlyArrivals = regularizationLateOrEarlyArrivals;
    }

    public void setTimesheetLastEntryDate(String timesheetLastEntryDate) {
        this.timesheetLastEntryDate = timesheetLastEntryDate;
    }

    public void setTimesheetTotalHrs(String timesheetTotalHrs) {
        this.timesheetTotalHrs = timesheetTotalHrs;
    }
}
