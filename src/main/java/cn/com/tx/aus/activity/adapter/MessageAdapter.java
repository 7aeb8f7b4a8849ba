/*
 * Shows one conversation row per ChatFo: the partner's face, nick, last message and an unread
 * badge.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.dao.domain.ChatFo;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;

public class MessageAdapter extends DataAdapter<ChatFo> {
    public MessageAdapter(Context context, List<ChatFo> data) {
        super(context);
        // setData turns a null list into an empty one.
        setData(data);
    }

    @Override
    protected void bind(View view, ChatFo fo) {
        // A partner with no row in the user table has no nick, so the row shows the fuid instead.
        ImageUtil.setImageFast(fo.getFace(), (ImageView) view.findViewById(R.id.face), ImageUtil.PhotoType.SMALL);
        ((TextView) view.findViewById(R.id.nick)).setText(fo.getNick() == null ? String.valueOf(fo.getFuid()) : fo.getNick());
        // plain text for system chats, else the JSON's content
        JSONObject content = JsonUtil.json2JsonObject(fo.getContent());
        ((TextView) view.findViewById(R.id.info)).setText(content == null ? fo.getContent() : content.getString("content"));
        // The badge shows the unread count and is hidden at 0; e.g. news 3 shows "3". It is set on
        // every bind, so recycled rows never keep an old badge.
        TextView news = (TextView) view.findViewById(R.id.news);
        news.setText(String.valueOf(fo.getNews()));
        news.setVisibility(fo.getNews() > 0 ? View.VISIBLE : View.GONE);
    }
}
