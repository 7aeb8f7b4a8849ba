/*
 * A chat message as stored locally: the transport message plus its row id and receipt state.
 */
package cn.com.tx.aus.dao.domain;

import cn.com.tx.aus.socket.domain.TransChatDo;

public class ChatDo extends TransChatDo {
    /**
     * The database row id, which is distinct from the message's mid.
     */
    private long _id;
    /** True once the server's receipt came in. */
    private boolean state;

    public long get_id() { return _id; }
    public void set_id(long _id) { this._id = _id; }
    public boolean isState() { return state; }
    public void setState(boolean state) { this.state = state; }
}
