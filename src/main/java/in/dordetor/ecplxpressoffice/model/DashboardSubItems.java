/*
 * Holds one key, value and order triple, all set together by the only constructor and changeable
 * later through setters.
 */
package in.dordetor.ecplxpressoffice.model;

public class DashboardSubItems {

    private String Key;
    private String Value;
    /**
     * Order is text, unlike the int Order in KPIValues, so any string sort on it puts "10" before
     * "2".
     */
    private String Order;

    public DashboardSubItems(String key, String value, String order) {
        Key = key;
        Value = value;
        Order = order;
    }

    public String getKey() {
        return Key;
    }

    public String getOrder() {
        return Order;
    }

    public String getValue() {
        return Value;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setOrder(String order) {
        Order = order;
    }

    public void setValue(String value) {
        Value = value;
    }

}
