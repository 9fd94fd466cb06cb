/*
 * Holds one string given to the constructor; getData returns it through the parent.
 */
package obnolia.cczk.com.bean;

import obnolia.cczk.com.base.IBeanInfo;

public class IStateCodeInfo extends IBeanInfo<String> {
    public IStateCodeInfo(String t) {
        super(t);
    }

    @Override
    public String getData() {
        return super.getData();
    }
}
