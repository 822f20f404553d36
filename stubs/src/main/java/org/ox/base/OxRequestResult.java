package org.ox.base;

/**
 * Stand-in for the one-key login SDK's result: the request it answers and a JSON text with code.
 */
public class OxRequestResult {

    private final OxRequestParam param;
    private final String strData;

    public OxRequestResult(OxRequestParam param, String strData) {
        this.param = param;
        this.strData = strData;
    }

    public String getActionType() {
        return param.getActionType();
    }

    public String getStrData() {
        return strData;
    }

    public OxRequestParam getParam() {
        return param;
    }
}
