package org.ox.base;

/**
 * Stand-in for the one-key login SDK's request: its action, its JSON data and an extra that travels
 * back with the result.
 */
public class OxRequestParam {

    private String actionType;
    private String strData;
    private Object extra;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getStrData() {
        return strData;
    }

    public void setStrData(String strData) {
        this.strData = strData;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
