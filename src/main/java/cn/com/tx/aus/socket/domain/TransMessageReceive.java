/*
 * Receipt for a chat: mid names the chat it confirms, and ctime is the time the receipt carries.
 */
package cn.com.tx.aus.socket.domain;

public class TransMessageReceive {
    private long mid;
    private long ctime;

    public long getMid() { return mid; }
    public void setMid(long mid) { this.mid = mid; }
    public long getCtime() { return ctime; }
    public void setCtime(long ctime) { this.ctime = ctime; }
}
