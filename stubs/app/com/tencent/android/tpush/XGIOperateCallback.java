// Stand-in for the push SDK's callback (the SDK is not served): see README, stubs/.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
