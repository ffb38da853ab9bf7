/*
 * Stand-in for the game SDK's typed HTTP callback: the reply is parsed into T; ret 1 gives onNext,
 * any other ret gives onError and onErrorData, and no reply (or one that does not parse) gives
 * ret -1 the same way.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.utils.JsonUtils;

public abstract class Callback<T extends BaseData> extends CommomCallBack {
    private final Class<T> type;

    public Callback(Class<T> type) {
        this.type = type;
    }

    protected abstract void onNext(T data);

    protected abstract void onError(int ret, String msg);

    public void onErrorData(int ret, String msg, String URL, String mParameters) {
    }

    @Override
    public void onResponse(String reply, String url, String params) {
        T data = reply == null ? null : JsonUtils.fromJson(reply, type);
        if (data != null && data.getRet() == 1) {
            onNext(data);
            return;
        }
        int ret = data == null ? -1 : data.getRet();
        String msg = data == null ? "no reply: " + reply : data.getMsg();
        onError(ret, msg);
        onErrorData(ret, msg, url, params);
    }
}
