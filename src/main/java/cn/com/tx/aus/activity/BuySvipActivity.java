/*
 * Lists the SVIP offers from the stored price JSON: each value object whose vip is 2 adds one line
 * with its name and price. A missing setting parses as "{}" and leaves the text empty.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.util.PropertiesUtil;

public class BuySvipActivity extends PlainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("开通SVIP");
        StringBuilder text = new StringBuilder();
        JSONObject prices = JSON.parseObject(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.prices, "{}"));
        for (Object o : prices.values()) {
            JSONObject price = (JSONObject) o;
            // getIntValue gives 0 when vip is missing, so such entries are skipped.
            if (price.getIntValue("vip") == 2) {
                text.append(price.getString("name")).append("  ").append(price.getString("price")).append("元\n");
            }
        }
        content.setText(text);
    }
}
