/*
 * Keeps at most one chat socket for the app. start closes any previous socket, then connects, logs
 * in and reads on a new thread. stop closes the current socket, which ends that thread's blocking
 * read with an exception. Both methods are synchronized, so the socket field changes under one
 * lock, while the reader thread keeps its own reference.
 */
package cn.com.tx.aus.socket;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.util.HttpUtil;

/**
 * The chat socket: on the server's host, one port above its HTTP port. After a login line it reads
 * one JSON per line, a chat or a receipt, and hands each to BaseActivity.sendBroadcast.
 */
public class SocketManager {
    private static final SocketManager instance = new SocketManager();
    private Socket socket;

    public static SocketManager getInstance() {
        return instance;
    }

    public synchronized void start() {
        // Closing the old socket first ends its reader thread, so two readers do not feed
        // broadcasts at the same time.
        stop();
        final Uri server = Uri.parse(HttpUtil.server());
        // The login line is built now on the caller's thread, from the uid and skey current at the
        // moment of the call.
        final String login = HttpUtil.body().toJSONString();
        final Socket s = new Socket();
        // The field is set before the thread starts, so a stop right after start still closes this
        // socket, and the connect then fails.
        socket = s;
        new Thread("chat-socket") {
            @Override
            public void run() {
                try {
                    // A server URL on port 8080 puts the socket on 8081. The connect waits at most
                    // 10 s.
                    s.connect(new InetSocketAddress(server.getHost(), server.getPort() + 1), 10000);
                    OutputStream out = s.getOutputStream();
                    out.write((login + "\n").getBytes("UTF-8"));
                    out.flush();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    // readLine blocks until a line arrives and returns null when the server closes
                    // the stream, which ends the loop quietly. Each line must hold one complete
                    // JSON object.
                    for (String line; (line = in.readLine()) != null;) {
                        BaseActivity.sendBroadcast(JSON.parseObject(line));
                    }
                } catch (IOException e) {
                    // A closed socket, a failed connect or a timeout all end here and only finish
                    // this thread, with no retry made here.
                    Log.i("SocketManager", "closed: " + e);
                }
            }
        }.start();
    }

    public synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.i("SocketManager", "close: " + e);
            }
            // Cleared even when close fails, so the next start never tries the same socket again.
            socket = null;
        }
    }
}
