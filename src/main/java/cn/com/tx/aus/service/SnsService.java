/*
 * Singleton that fetches another user's short profile by posting userInfo with uid, skey and the
 * friend's fuid. The request runs on the calling thread and returns HttpUtil.post's result, which
 * is never null.
 */
package cn.com.tx.aus.service;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.util.HttpUtil;

public class SnsService {
    private static final SnsService instance = new SnsService();

    public static SnsService getInstance() {
        return instance;
    }

    public AusResultDo getSimpleFriendInfo(int uid, String skey, int fuid) {
        JSONObject body = new JSONObject();
        body.put("uid", uid);
        body.put("skey", skey);
        body.put("fuid", fuid);
        return HttpUtil.post("userInfo", body);
    }
}
