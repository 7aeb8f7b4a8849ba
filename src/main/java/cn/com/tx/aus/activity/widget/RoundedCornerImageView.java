/*
 * An ImageView that can be inflated from layout XML; it adds no drawing of its own.
 */
package cn.com.tx.aus.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedCornerImageView extends ImageView {
    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
