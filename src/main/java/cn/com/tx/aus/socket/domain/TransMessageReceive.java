package cn.com.tx.aus.socket.domain;

/** The server's receipt for a chat this user sent. */
public class TransMessageReceive {
    private long mid;
    private long ctime;

    public long getMid() { return mid; }
    public void setMid(long mid) { this.mid = mid; }
    public long getCtime() { return ctime; }
    public void setCtime(long ctime) { this.ctime = ctime; }
}
