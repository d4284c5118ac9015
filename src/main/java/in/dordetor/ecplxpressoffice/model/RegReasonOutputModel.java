/*
 * Holds one reply: a success flag and a message, both kept as strings, and a list of reason
 * groups. Each field is stored and returned as given, and any of them stays null until it is set.
 */
package in.dordetor.ecplxpressoffice.model;

import java.util.ArrayList;

public class RegReasonOutputModel {

    private String IsSuccess;
    private String Message;
    private ArrayList<RegReasonGroupModel> lstReasons;

    public String getIsSuccess() {
        return IsSuccess;
    }

    public ArrayList<RegReasonGroupModel> getLstReasons() {
        return lstReasons;
    }

    public String getMessage() {
        return Message;
    }

    public void setIsSuccess(String isSuccess) {
        IsSuccess = isSuccess;
    }

    public void setLstReasons(ArrayList<RegReasonGroupModel> lstReasons) {
        this.lstReasons = lstReasons;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
