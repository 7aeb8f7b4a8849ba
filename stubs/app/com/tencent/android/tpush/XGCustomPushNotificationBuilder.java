// Stand-in for the push SDK's custom notification builder (the SDK is not served): see README, stubs/.
package com.tencent.android.tpush;

import android.net.Uri;

/**
 * Here the setters only store values that nothing reads, while the SDK's builder lays out
 * notifications from them.
 */
public class XGCustomPushNotificationBuilder {
    private Uri sound;
    private int flags;
    private int layoutId;
    private int textId;
    private int titleId;
    private int iconId;
    private int iconDrawableId;
    private int icon;
    private int timeId;

    public XGCustomPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public XGCustomPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public void setLayoutId(int id) { layoutId = id; }
    public void setLayoutTextId(int id) { textId = id; }
    public void setLayoutTitleId(int id) { titleId = id; }
    public void setLayoutIconId(int id) { iconId = id; }
    public void setLayoutIconDrawableId(int id) { iconDrawableId = id; }
    public void setIcon(int id) { icon = id; }
    public void setLayoutTimeId(int id) { timeId = id; }

}
