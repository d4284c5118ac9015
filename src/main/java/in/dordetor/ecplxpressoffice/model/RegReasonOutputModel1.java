package in.dordetor.ecplxpressoffice.model;

import java.util.ArrayList;

public class RegReasonOutputModel1 {

    private String IsSuccess;
    private String Message;
    private ArrayList<RegReasonOutputModel2> lstReasons;

    public String getIsSuccess() {
        return IsSuccess;
    }

    public ArrayList<RegReasonOutputModel2> getLstReasons() {
        return lstReasons;
    }

    public String getMessage() {
        return Message;
    }

    public void setIsSuccess(String isSuccess) {
        IsSuccess = isSuccess;
    }

    public void setLstReasons(ArrayList<RegReasonOutputModel2> lstReasons) {
        this.lstReasons = lstReasons;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
