/*
 * Server answer parsed by fastjson from the response. It travels between threads inside a Bundle,
 * which is why it is Serializable.
 */
package cn.com.tx.aus.service;

import java.io.Serializable;

public class AusResultDo implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean error;
    private String msg;
    /**
     * Whatever the server put under resut. Handlers cast it to JSONObject, or turn it into text
     * for a list.
     */
    private Object resut;

    public boolean isError() { return error; }
    public void setError(boolean error) { this.error = error; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public Object getResut() { return resut; }
    public void setResut(Object resut) { this.resut = resut; }
}
