/*
 * Holds five string values, namely user id, device id, success flag, message and replace type,
 * each set and read through plain accessors.
 */
package in.dordetor.ecplxpressoffice.model;

public class RegisterDeviceOutputModel {


    /**
     * All five start null because no constructor is declared. isSuccess is text, so callers
     * compare its string rather than test a boolean.
     */
    private String userId, deviceId, isSuccess, message, replaceType;

    public String getDeviceId() {
        return deviceId;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public String getReplaceType() {
        return replaceType;
    }

    public String getUserId() {
        return userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReplaceType(String replaceType) {
        this.replaceType = replaceType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
