package com.netease.npnssdk.interfaces;

/**
 * Callback interface of setAlias method
 */
public interface AliasCallback {
    // success
    public static final int SUCCEED = 0;
    // wrong alias format
    public static final int WRONG_FORMAT = 1;
    // wrong ticket
    public static final int WRONG_TICKET = 2;
    // no such app id
    public static final int NO_SUCH_APP_ID = 3;
    // no such device
    public static final int NO_SUCH_DEVICE = 4;
    // server error
    public static final int SERVER_ERROR = 9;
    // service is not registered
    public static final int SERVICE_NOT_REGISTERED = 10001;

    /**
     * callback interface
     *
     * @param statusCode 返回码
     * @param alias 别名
     */
    public void onResult(int statusCode, String alias);
}
