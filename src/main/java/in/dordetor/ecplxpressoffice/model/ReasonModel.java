/*
 * Holds a reason's code, name and type as strings, with an empty constructor and a two-argument
 * one.
 */
package in.dordetor.ecplxpressoffice.model;

public class ReasonModel {

    /**
     * Only ReasonType gets the initializer, so Code and Name start null while ReasonType starts as
     * an empty string, and the two-argument constructor leaves it that way.
     */
    private String Code, Name, ReasonType = "";

    public ReasonModel() {
    }

    public ReasonModel(String code, String name) {
        Name = name;
        Code = code;
    }

    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }

    public String getReasonType() {
        return ReasonType;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setReasonType(String reasonType) {
        ReasonType = reasonType;
    }
}
