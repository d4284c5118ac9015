/*
 * Pairs a string key with a string value; the only constructor takes both, so no instance can be
 * made without them.
 */
package in.dordetor.ecplxpressoffice.model;

public class JSONModel {

    private String Key;
    private String Value;

    public JSONModel(String key, String value) {
        Key = key;
        Value = value;
    }

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setValue(String value) {
        Value = value;
    }
}
