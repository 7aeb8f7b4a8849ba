/*
 * Merges a price answer that HttpUtil.reply hands over under the KR key into the price map kept in
 * preferences. An error result leaves both the map and the time untouched.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.HttpUtil;
import cn.com.tx.aus.util.PropertiesUtil;

/** Stores the prices that changed, by id, over the stored ones, and the server's time as NewPriceTime. */
public class GetAllPriceHandler extends Handler {
    public GetAllPriceHandler(Looper looper, MainActivity activity) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        AusResultDo rst = HttpUtil.result(msg);
        if (rst.isError()) {
            return;
        }
        JSONObject answer = (JSONObject) rst.getResut();
        PropertiesUtil props = PropertiesUtil.getInstance();
        // A missing key starts from an empty object, so the first answer builds the map from
        // scratch. Entries are keyed by their id string, so when an id repeats within one answer
        // the last entry wins.
        JSONObject prices = JSON.parseObject(props.getString(PropertiesUtil.SpKey.prices, "{}"));
        for (Object o : answer.getJSONArray("prices")) {
            prices.put(((JSONObject) o).getString("id"), o);
        }
        props.setString(PropertiesUtil.SpKey.prices, prices.toJSONString());
        // The time is written only after the map, and getLongValue gives 0 when the answer has no
        // time.
        props.setLong(PropertiesUtil.SpKey.NewPriceTime, answer.getLongValue("time"));
    }
}
