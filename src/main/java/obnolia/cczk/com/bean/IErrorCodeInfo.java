/*
 * Holds one string given to the constructor; getData returns it through the parent.
 */
package obnolia.cczk.com.bean;

import obnolia.cczk.com.base.IBeanInfo;

public class IErrorCodeInfo extends IBeanInfo<String> {
    public IErrorCodeInfo(String t) {
        super(t);
    }

    @Override
    public String getData() {
        return super.getData();
    }
}
