/*
 * Holds one key, value and integer order, and sorts by that order through compareTo.
 */
package in.dordetor.ecplxpressoffice.model;

import java.io.Serializable;

public class KPIValues implements Serializable,Comparable {
    String Key;
    String Value;
    int Order;

    public KPIValues() {
    }

    public String getKey() {
        return Key;
    }

    public int getOrder() {
        return Order;
    }

    public String getValue() {
        return Value;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public int compareTo(Object o) {
        // The argument is cast to KPIValues, so comparing with any other type throws
        // ClassCastException. With this.Order 2 and the other entry's 5, the result is -3, placing
        // this entry first.
        int compareOrder=((KPIValues)o).getOrder();
        /* For Ascending order*/
        return this.Order-compareOrder;
    }
}
