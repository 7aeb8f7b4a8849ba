/*
 * Blocking JSON-over-HTTP client, and the hand-off of results to handlers. post runs on the
 * calling thread and turns every failure into an error result. reply wraps a result in a Bundle
 * under KR and result unwraps it on the handler's side, so both ends must use that key.
 */
package cn.com.tx.aus.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.service.AusResultDo;

public class HttpUtil {
    /**
     * The string resource is the base URL, and actions are appended straight onto it, so it must
     * end with the separator. A base ending in /api/ plus the action login gives …/api/login.
     */
    public static String server() {
        return AusApplication.getInstance().getString(R.string.server);
    }

    /** Never null: a failed call comes back as an error result. */
    public static AusResultDo post(String action, Object body) {
        try {
            // Anything thrown from here on falls to the catch and becomes the error result below.
            // That covers a bad URL, a timeout, an HTTP error status (on which getInputStream
            // throws), and a reply that is not JSON.
            HttpURLConnection con = (HttpURLConnection) new URL(server() + action).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(20000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = con.getOutputStream();
            // The body is serialized by fastjson and sent as UTF-8, matching the charset in the
            // Content-Type header.
            out.write(JsonUtil.Object2Json(body).getBytes("UTF-8"));
            out.close();
            InputStream in = con.getInputStream();
            // The response is read straight into AusResultDo, so the server's keys must be error,
            // msg and resut.
            AusResultDo result = JSON.parseObject(in, AusResultDo.class);
            in.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fixed text reporting a network connection failure, used for every kind of failure
        // above.
        AusResultDo failed = new AusResultDo();
        failed.setError(true);
        failed.setMsg("网络连接异常");
        return failed;
    }

    public static JSONObject body() {
        JSONObject body = new JSONObject();
        // F.user must be set. The uid and skey are read on each call, so a body built before login
        // carries the values of that moment.
        body.put("uid", F.user.getUid());
        body.put("skey", F.user.getSkey());
        return body;
    }

    public static AusResultDo result(Message msg) {
        // Gives null when the message has no KR entry, so only messages sent through reply fit
        // here.
        return (AusResultDo) msg.getData().getSerializable("KR");
    }

    /** Hands a result to its handler under "KR"; with no handler it is dropped. */
    public static void reply(Handler handler, int what, AusResultDo result) {
        if (handler == null) {
            return;
        }
        // obtainMessage takes a Message from the pool, already tied to this handler. sendMessage
        // queues it for the handler's looper thread, which is how a worker's result reaches that
        // thread.
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putSerializable("KR", result);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
