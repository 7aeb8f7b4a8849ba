/*
 * Singleton that sends a text chat from the signed-in user. The row is written through ChatDao on
 * the calling thread first, and the post runs on ThreadUtil's pool. The post's result is ignored
 * here, which leaves marking the chat sent to the receipt.
 */
package cn.com.tx.aus.service;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.util.HttpUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ThreadUtil;

public class ChatService {
    private static final ChatService instance = new ChatService();

    public static ChatService getInstance() {
        return instance;
    }

    /**
     * Stores a text chat to fuid, unsent, and sends it through the server off the main thread.
     * The server's receipt, found by mid, marks it sent.
     */
    public void sayHello2(int fuid, String text) {
        JSONObject content = new JSONObject();
        content.put("chatType", 1);
        content.put("content", text);
        final ChatDo chat = new ChatDo();
        // The millisecond clock serves as mid, the id the server's receipt is matched by.
        chat.setMid(System.currentTimeMillis());
        chat.setFuid(F.user.getUid());
        chat.setTuid(fuid);
        chat.setContent(content.toJSONString());
        chat.setCtime(System.currentTimeMillis());
        // An outgoing chat is stored as already read.
        chat.setRead(true);
        // addChat returns the database row id, which is set on the same object that is then sent.
        chat.set_id(new ChatDao(AusApplication.getInstance()).addChat(chat));
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The body is built from the chat object itself. skey is added because the chat
                // does not carry one.
                JSONObject body = JsonUtil.Object2JsonObject(chat);
                body.put("skey", F.user.getSkey());
                HttpUtil.post("chat", body);
            }
        });
    }
}
