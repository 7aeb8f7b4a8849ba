/*
 * One row of the conversation list: the partner's uid, nick and face, the last content and the
 * unread count.
 */
package cn.com.tx.aus.dao.domain;

public class ChatFo {
    /**
     * The partner's uid, whichever side sent the last message.
     */
    private int fuid;
    private String nick;
    private String face;
    private String content;
    /**
     * Unread messages in this conversation, starting at 0.
     */
    private int news;

    public int getFuid() { return fuid; }
    public void setFuid(int fuid) { this.fuid = fuid; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getFace() { return face; }
    public void setFace(String face) { this.face = face; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getNews() { return news; }
    public void setNews(int news) { this.news = news; }
}
