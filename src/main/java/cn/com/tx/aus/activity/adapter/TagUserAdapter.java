/*
 * Shows users as rows of face, nick, and province and city codes.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.ImageUtil;

public class TagUserAdapter extends DataAdapter<UserDo> {
    public TagUserAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bind(View view, UserDo user) {
        ImageUtil.setImageFast(user.getFace(), (ImageView) view.findViewById(R.id.face), ImageUtil.PhotoType.SMALL);
        ((TextView) view.findViewById(R.id.nick)).setText(user.getNick());
        ((TextView) view.findViewById(R.id.info)).setText(user.getProvince() + " " + user.getCity());
        // Hidden on every bind, because the shared row layout has a badge that this list never
        // uses.
        view.findViewById(R.id.news).setVisibility(View.GONE);
    }
}
