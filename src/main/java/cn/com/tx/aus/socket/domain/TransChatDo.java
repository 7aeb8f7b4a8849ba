/*
 * Plain bean for one chat in transit, sent by fuid to tuid, with its id mid and its time ctime.
 * The getter and setter pairs let fastjson map it to and from JSON by field name.
 */
package cn.com.tx.aus.socket.domain;

public class TransChatDo {
    /**
     * The id that a receipt names when it confirms this chat.
     */
    private long mid;
    private int fuid;
    private int tuid;
    /** JSON with chatType and content, or plain text for system chats. */
    private String content;
    private long ctime;
    private boolean read;
    private byte transType;

    public long getMid() { return mid; }
    public void setMid(long mid) { this.mid = mid; }
    public int getFuid() { return fuid; }
    public void setFuid(int fuid) { this.fuid = fuid; }
    public int getTuid() { return tuid; }
    public void setTuid(int tuid) { this.tuid = tuid; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getCtime() { return ctime; }
    public void setCtime(long ctime) { this.ctime = ctime; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public byte getTransType() { return transType; }
    public void setTransType(byte transType) { this.transType = transType; }
}
