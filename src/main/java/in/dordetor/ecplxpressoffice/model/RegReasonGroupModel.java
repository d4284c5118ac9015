/*
 * Groups reasons under one reason type. It is a plain holder whose list and type name are set and
 * read through getters and setters, with no checks and no copying.
 */
package in.dordetor.ecplxpressoffice.model;

import java.util.ArrayList;

public class RegReasonGroupModel {

    private ArrayList<ReasonModel> reasonList;
    private String reasonType;

    public ArrayList<ReasonModel> getReasonList() {
        return reasonList;
    }

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonList(ArrayList<ReasonModel> reasonList) {
        this.reasonList = reasonList;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }
}
