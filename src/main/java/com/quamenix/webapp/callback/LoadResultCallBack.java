/*
 * Callback pair for a load's outcome; both methods carry an int response id, plus error text or an
 * untyped result.
 */
package com.quamenix.webapp.callback;

public interface LoadResultCallBack {
    /**
     * Response Code
     */
    public final static int SUCCESS_OK = 1001;
    public final static int SUCCESS_NONE = 1002;
    public final static int ERROR_NET = 1003;
    void onError(int responseId, String errorData);

    void onSuccess(int responseId, Object data);
}
