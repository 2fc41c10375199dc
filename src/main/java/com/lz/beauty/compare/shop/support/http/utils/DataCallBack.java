package com.lz.beauty.compare.shop.support.http.utils;

/**
 * What a request tells its caller, on the main thread; type tells the caller's requests apart.
 */
public interface DataCallBack {

    void onHttpStart();

    <T> void processData(T data, boolean success, int type);

    void onFinish(int type);

    void onFailed(int type);
}
