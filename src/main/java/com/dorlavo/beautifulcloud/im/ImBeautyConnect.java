/*
 * Keeps one long-lived TCP connection to the IM server, frames outgoing protobuf requests and
 * turns incoming frames into app-wide broadcasts. A reader thread opens the socket, asks for a
 * re-login and then loops over parseRsp. A writer thread drains a shared queue of framed byte
 * arrays; the queue is guarded by this object's monitor, and the writer sleeps on it with
 * wait/notifyAll. A Handler runs reconnects, queue flushes and a no-network toast, and it also
 * runs the heartbeat once the registered receiver sees a login reply. Any read, write or framing
 * failure goes through reStartConnect, which tears everything down with close and retries one
 * second later; nothing connects while the app is not in the foreground.
 */
package com.dorlavo.beautifulcloud.im;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.dorlavo.anaf.modle.net.NetUtil;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.im.beautyreceive.ImBroadcastBeautyReceiver;
import com.dorlavo.beautifulcloud.utils.ByteUtil;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.google.protobuf.GeneratedMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;

public class ImBeautyConnect {

    /**
     * Frame layout in both directions: start byte, 2-byte header length, 2-byte body length,
     * header bytes, body bytes, end byte.
     */
    private static final byte        start      = 0x30;
    private static final byte        end        = 0x40;

    /**
     * Set by the reader thread and cleared only in close; sendImInfo treats null as not connected
     * yet and queues instead of writing.
     */
    private Socket                   clientSocket;
    private DataInputStream          in;
    private DataOutputStream         out;

    private Thread                   requestThread;
    private Thread                   responseThread;

    /**
     * isWaitGo is true while the writer thread is parked in wait(). isRunGo keeps the writer loop
     * alive and isRunBack keeps the reader loop alive; close clears all three so both loops exit.
     */
    boolean                          isWaitGo   = false;
    boolean                          isRunGo    = false;
    boolean                          isRunBack  = false;

    /**
     * Shared by every send through sendImInfoAutoSeq. It counts down from Integer.MAX_VALUE and
     * wraps back to the top, so used values lie in 2..Integer.MAX_VALUE.
     */
    private static int              seq       = Integer.MAX_VALUE;

    private static ImBeautyConnect instance;

    /**
     * When true, logH prints every byte in hex; otherwise it logs only the array length.
     */
    private static boolean isShowH = false;

    /**
     * The lazy creation is not synchronized, so the first call should come from a single thread
     * that has a Looper, because the constructor builds a Handler bound to the calling thread.
     */
    public static ImBeautyConnect getInstance() {
        if (instance == null) {
            instance = new ImBeautyConnect();
        }
        return instance;
    }

    private ImBeautyConnect() {
        // Login and heartbeat replies that parseRsp broadcasts are routed to LoginBC, which starts
        // the heartbeat or forces a reconnect.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.dorlavo.beautifulcloud.im.beautyreceive.BD_CMD_LOGIN");
        intentfilter.addAction("com.dorlavo.beautifulcloud.im.beautyreceive.BD_CMD_HEARTBEAT");
        intentfilter.setPriority(0);
        MyApplication.instance.registerReceiver(new LoginBC(), intentfilter);

        // The no-argument Handler uses the constructing thread's Looper, so message 111
        // (reconnect), 123 (flush queue after login) and 201 (no-network toast) all run on that
        // thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 111:
                        init();
                        break;

                    case 123:
                        LogUtil.w("im_心跳", "重登陆后，从发请求");
                        // Passing null adds nothing to the queue; it only wakes or starts the
                        // writer thread so requests queued while disconnected are flushed.
                        offerReq(null);
                        break;

                    case 201:
                        Toast.makeText(MyApplication.instance, "无法连接网络", 1000).show();
                        break;

                    default:
                        break;
                }
            }
        };
        // Connects right away on first creation; later reconnects come through message 111.
        init();

    }

    private void init() {
        // Background state tears the connection down instead of opening it, matching sendImInfo,
        // which also closes when not in the foreground.
        if (BaseActivity.isAppOnForeground()) {
            
            try {
                creatTcpConnect();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.e("im_", "@@@@@@@@@@不再当前界面发起的init");
            close();
        }

    }

    private Handler handler;

    /**
     * The one-second delay goes through the Handler, so a failing connection retries at most about
     * once per second rather than in a tight loop.
     */
    public void init2() {
        // 延迟1秒后重新连接
        handler.sendEmptyMessageDelayed(111, 1000);
    }

    /**
     * Used by both threads and the receiver on any failure: close clears the loop flags, so the
     * calling thread's loop ends, and a new connection is scheduled.
     */
    private void reStartConnect() {
        close();
        init2();
    }

    /**
     * Synchronized on the same monitor as the request queue. The queue itself is left intact, so
     * requests that were not yet written are sent after the next connect.
     */
    public synchronized void close() {
        stopHeartBeat();
        try {
            if (clientSocket != null) {
                // Shutting both directions first unblocks a reader stuck in readFully before the
                // socket and streams are closed.
                clientSocket.shutdownOutput();
                clientSocket.shutdownInput();
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        finally {
            try {
                if (clientSocket != null) {
                    clientSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Fields are nulled even if closing threw, so sendImInfo sees clientSocket == null and
            // queues, and the reader thread will open a fresh socket.
            out = null;
            in = null;
            clientSocket = null;
        }
        isRunGo = false;
        isWaitGo = false;
        isRunBack = false;

        // Interrupting wakes a writer waiting on the monitor or a thread in sleep; with the run
        // flags already false, their loops then end.
        if (requestThread != null) {
            requestThread.interrupt();
            requestThread = null;
        }
        if (responseThread != null) {
            responseThread.interrupt();
            responseThread = null;
        }

    }

    /**
     * Does nothing while a reader thread exists, so repeated init calls cannot open two sockets.
     */
    private void creatTcpConnect() throws UnknownHostException, IOException {
        if (responseThread == null) {
            responseThread = new Thread() {
                @Override
                public void run() {
                    if (clientSocket == null) {
                        try {
                            clientSocket = new Socket(UrlConst.getImIP(), UrlConst.getImPort());
                            clientSocket.setKeepAlive(true);
                            in = new DataInputStream(clientSocket.getInputStream());
                            out = new DataOutputStream(clientSocket.getOutputStream());

                            // Re-login is requested before the writer starts; message 123 then
                            // starts the writer so the queued login and other requests go out.
                            LocalBusiness.reLogin(MyApplication.instance);

                            isRunBack = true;
                            isRunGo = true;
                            handler.sendEmptyMessage(123);

                            // Reads one frame per pass with a 500 ms pause. A false return from
                            // parseRsp or any exception calls reStartConnect, which sets isRunBack
                            // false and ends this loop.
                            while (isRunBack) {

                                try {
                                    if (!parseRsp(in)) {
                                        reStartConnect();
                                    }

                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.e("im_心跳", "长连接回包输入异常！ e=" + e + " " + e.getMessage());
                                    reStartConnect();
                                }

                            }
                            LogUtil.w("im_心跳", "回包 线程结束 isRunBack = " + isRunBack + " thread=" + Thread.currentThread());

                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                            responseThread = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                            responseThread = null;
                            LogUtil.e("im_", "创建连接异常！");
                            reStartConnect();
                        }
                    }
                    // Cleared on every exit path so that a later init can start a new reader
                    // thread.
                    responseThread = null;
                }

            };

            responseThread.start();

        }
    }

    /**
     * 解析回包
     * 
     * @throws IOException
     */
    private boolean parseRsp(DataInputStream in) throws IOException {
        // Blocks on the stream until one whole frame is read. Returns false on a bad start or end
        // byte, and throws IOException on negative lengths or an early end of stream; the caller
        // reconnects in both cases.
        int len = 0;
        boolean isOk = true;
        byte[] prefix = new byte[5];
        in.readFully(prefix);// 读入说明回包的字节数组前五个字节
        len = prefix.length;

        // Forces hex output for the 5-byte prefix only, then restores the previous logging mode.
        boolean temp = isShowH;
        isShowH = true;
        logH(prefix, "前5个字节");
        isShowH = temp;

        if (prefix[0] != start) {
            isOk = false;

        } else {
            // Example: prefix 30 00 0A 00 14 gives rspHeaderL 10 and bodyLen 20, so the next read
            // takes 10 + 20 + 1 = 31 bytes, including the end byte.
            short rspHeaderL = ByteUtil.getShort(prefix, 1);
            short bodyLen = ByteUtil.getShort(prefix, 3);

            // A signed short over 0x7FFF reads as negative; rejecting it here keeps the array size
            // below from being invalid.
            if (rspHeaderL < 0 || bodyLen < 0) {
                throw new IOException("invalid length: rspHeaderL=" + rspHeaderL + " rspL=" + bodyLen);
            }

            byte[] all = new byte[rspHeaderL + bodyLen + 1];// 一个完整的回包的字节数
            in.readFully(all);
            LogUtil.v("im_", "len=" + len + " rspHeaderL=" + rspHeaderL + "  rspL=" + bodyLen + " len2="
                            + all.length);

            // A matching end byte is the only framing check past the start byte. If it does not
            // match, the stream is taken as out of step and the connection is rebuilt.
            if (all[all.length - 1] == end) {
                byte[] headerBa = new byte[rspHeaderL];
                System.arraycopy(all, 0, headerBa, 0, rspHeaderL);// 取出回包头的数组

                byte[] rspBa = new byte[bodyLen];
                System.arraycopy(all, rspHeaderL, rspBa, 0, bodyLen);// 取出回包体的数组

                GeneratedMessage rsp = null;

                // The header's cmd picks the protobuf type for the body. Login and relogin share
                // one action, heartbeat has its own, and all chat-message commands share
                // BD_IM_inform.
                Donsonim.RspHeader rspHeader = Donsonim.RspHeader.parseFrom(headerBa);
                Donsonim.Cmd cmd = rspHeader.getCmd();
                String action = null;
                switch (cmd) {// 根据回包指令字不同，按回包的proto转化
                    case CMD_LOGIN:
                    case CMD_RELOGIN:
                        rsp = Donsonim.RspLogin.parseFrom(rspBa);
                        action = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_CMD_LOGIN";
                        break;
                    case CMD_HEARTBEAT:
                        rsp = Donsonim.RspHeartBeat.parseFrom(rspBa);
                        action = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_CMD_HEARTBEAT";
                        break;
                    case CMD_UPMSG:
                        rsp = Donsonim.RspUpMsg.parseFrom(rspBa);
                        action = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_inform";
                        break;
                    case CMD_PUSHMSG:
                        rsp = Donsonim.PushMsg.parseFrom(rspBa);
                        action = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_inform";
                        break;
                    case CMD_UPGRPMSG:
                        rsp = Donsonim.RspUpGrpMsg.parseFrom(rspBa);
                        action = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_inform";
                        break;
                    case CMD_PUSHGRPMSG:
                        rsp = Donsonim.PushGrpMsg.parseFrom(rspBa);
                        action = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_inform";
                        break;
                    case CMD_OFFLINEMSG:
                        rsp = Donsonim.RspOfflineMsg.parseFrom(rspBa);
                        action = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_inform";
                        break;
                    case CMD_CHECKGRPMSG:
                        rsp = Donsonim.RspCheckGrpMsg.parseFrom(rspBa);
                        action = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_inform";
                        Log.i("TTTTTTTTTTt", "ImConnect action");
                        break;
                    case CMD_GETGRPMSG:
                        rsp = Donsonim.RspGetGrpMsg.parseFrom(rspBa);
                        action = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_inform";
                        break;
                    default:
                        break;
                }
                LogUtil.d("im_", "回包头 ： " + rspHeader);
                // An unknown cmd still parses the header, but nothing is broadcast, and the frame
                // counts as read successfully.
                if (action != null) {
                    Intent intent = new Intent(action);
                    intent.putExtra("rspHeaderKey", rspHeader);
                    intent.putExtra("rspKey", rsp);
                    MyApplication.instance.sendBroadcast(intent);
                } else {
                    LogUtil.e("im", "缺少cmd的回包");
                }
            } else {
                logH(prefix, "error:回包前5个字节");

                logH(all, "error:回包剩下的字节");
                // On a bad end byte the header is still decoded, only for the error log; a header
                // that cannot be parsed throws and also leads to a reconnect.
                byte[] headerBa = new byte[rspHeaderL];
                System.arraycopy(all, 0, headerBa, 0, rspHeaderL);// 取出回包头的数组

                Donsonim.RspHeader rspHeader = Donsonim.RspHeader.parseFrom(headerBa);
                LogUtil.e("im_心跳", "error:回包头 ： " + rspHeader);

                LogUtil.e("im_心跳", "非法结束的包");

                isOk = false;
            }

        }
        return isOk;

    }

    /**
     * The user id from LocalBusiness becomes the uin, and an empty id sends 0; a non-numeric id
     * would throw from Integer.valueOf. appid 1 and ver 12 are fixed for every request.
     */
    private Donsonim.ReqHeader getReqHeader(Donsonim.Cmd cmd, int seq) {
        Donsonim.ReqHeader.Builder reqHeaderb = Donsonim.ReqHeader.newBuilder();

        String id = LocalBusiness.getUserId();
        reqHeaderb.setUin(TextUtils.isEmpty(id) ? 0 : Integer.valueOf(id)).setAppid(1)
                        .setSeq(seq).setVer(12).setCmd(cmd);
        return reqHeaderb.build();
    }

    private int heartBeatDelay = 80000;// 发心跳包的时间间隔

    private Runnable heartBeatRun = new Runnable() {

        @Override
        public void run() {
            // Each run reschedules itself only while a login token exists, so the 80 s chain stops
            // by itself once the token is gone.
            if (!TextUtils.isEmpty(LocalBusiness.getIMLoginToken(MyApplication.instance))) {// 如果无token说明还没登陆
                LogUtil.i("im_心跳", "发心跳请求");
                Donsonim.ReqHeartBeat.Builder hbb = Donsonim.ReqHeartBeat.newBuilder();
                hbb.setToken(LocalBusiness.getIMLoginToken(MyApplication.instance));
                Donsonim.ReqHeartBeat hb = hbb.build();
                ImBeautyConnect.this.sendImInfoAutoSeq(Donsonim.Cmd.CMD_HEARTBEAT, hb);

                handler.postDelayed(heartBeatRun, heartBeatDelay);
            } else {
                LogUtil.w("im_心跳", "未登录，无法启动心跳连接");
            }
        }
    };

    /**
     * 自动生成seq
     * 
     * @param cmd
     * @param request
     * @return seq，发送失败时为-1
     */
    public int sendImInfoAutoSeq(Donsonim.Cmd cmd, GeneratedMessage request) {

        // The current value is captured before the decrement, so the caller gets the seq that was
        // actually put in the header.
        int autoSeq = seq;
        boolean isSuccee = sendImInfo(cmd, seq, request);

        /**
         * 使seq为递减的
         */
        seq--;
        // Example: a send with seq 2 leaves seq at 1, which resets to Integer.MAX_VALUE for the
        // next send.
        if (seq <= 1) {
            seq = Integer.MAX_VALUE;
        }

        // Both the no-network path and the background path report -1, even though seq has already
        // been consumed.
        if (!isSuccee) {
            autoSeq = -1;
        }
        return autoSeq;
    }

    /**
     * Returns true when the frame was queued or handed to the writer, not when it reached the
     * server; false means no network or app in background.
     */
    public boolean sendImInfo(Donsonim.Cmd cmd, int seq, GeneratedMessage reqEntity) {
        boolean ret = false;

        if (BaseActivity.isAppOnForeground()) {

            Donsonim.ReqHeader reqHeader = getReqHeader(cmd, seq);

            // Lengths are stored as 2-byte shorts in the frame, matching the two length fields
            // that parseRsp reads.
            short hl = (short) reqHeader.getSerializedSize();
            short bl = (short) reqEntity.getSerializedSize();
            LogUtil.d("im_", "去包头 ： " + reqHeader);
            LogUtil.d("im_", "去包体 ： " + reqEntity);
            // start+hl+bl+end占固定的6个字节
            int length = hl + bl + 6;
            // Example: a 12-byte header and 30-byte body give 48 bytes, with the start byte at 0,
            // lengths at 1-4, header at 5-16, body at 17-46 and the end byte at 47.
            byte[] req = new byte[length];
            int index = 0;

            req[index] = start;
            index += 1;
            req[length - 1] = end;

            ByteUtil.putShort(req, hl, index);
            index += 2;

            ByteUtil.putShort(req, bl, index);
            index += 2;

            System.arraycopy(reqHeader.toByteArray(), 0, req, index, hl);
            // Same offset as index after the header copy: 5 prefix bytes plus the header length.
            index = hl + 5;

            System.arraycopy(reqEntity.toByteArray(), 0, req, index, bl);
            index += bl;

            // Without network the frame is dropped, and a synthetic response header with ret 201
            // and the request's cmd and seq is broadcast so listeners can fail that request.
            if (!NetUtil.isNetworkAvailable(MyApplication.instance)) {
                handler.sendEmptyMessage(201);

                Intent intent = new Intent("com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_inform");

                Donsonim.RspHeader.Builder rb = Donsonim.RspHeader.newBuilder();
                rb.setCmd(reqHeader.getCmd());
                rb.setSeq(reqHeader.getSeq());
                rb.setRet(201);
                rb.setIsPush(0);
                rb.setMessage("");

                Donsonim.RspHeader rh = rb.build();

                intent.putExtra("rspHeaderKey", rh);

                MyApplication.instance.sendBroadcast(intent);

            } else {
                // Not connected yet: the frame waits in the queue, and a connect starts only if no
                // reader thread is already trying; message 123 after connect flushes it.
                if (clientSocket == null) {

                    synchronized (this) {
                        requestQueue.offer(req);
                    }
                    if (responseThread == null) {
                        // 之前没连上，创建连接
                        init();
                    }
                    ret = true;
                } else {
                    offerReq(req);
                    ret = true;

                    if (cmd == Donsonim.Cmd.CMD_LOGIN) {
                        LogUtil.d("im_心跳", "登陆");
                    }
                }

            }

        } else {
            ret = false;
            LogUtil.e("im_", "@@@@@@@@@@cmd = " + cmd);
            close();
        }
        return ret;
    }

    /**
     * FIFO of fully framed requests shared by sendImInfo, offerReq and the writer thread; every
     * access holds this object's monitor.
     */
    private LinkedList<byte[]> requestQueue = new LinkedList<byte[]>();

    /**
     * Queues the frame if one is given, wakes a parked writer, and starts a writer thread if none
     * is running.
     */
    private void offerReq(byte[] req) {
        synchronized (this) {
            if (req != null) {
                requestQueue.offer(req);
            }

            if (isWaitGo == true) {
                notifyAll();
                isWaitGo = false;
            }
        }
        if (requestThread == null) {
            requestThread = new Thread() {
                @Override
                public void run() {
                    // The head is only peeked before writing and removed after a successful write,
                    // so a frame whose write fails stays first in line for the next connection.
                    while (isRunGo) {
                        byte[] qubao;
                        synchronized (ImBeautyConnect.this) {
                            qubao = requestQueue.peek();
                        }
                        if (qubao != null) {
                            try {
                                // With out null the frame stays queued and the loop retries after
                                // the 100 ms pause below.
                                if (out != null) {

                                    out.write(qubao);// 发出去包
                                    synchronized (ImBeautyConnect.this) {
                                        requestQueue.poll();
                                    }

                                    logH(qubao, "发送去包");
                                } else {
                                    LogUtil.w("im_心跳", "长连接输出流为空！");
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                LogUtil.e("im_心跳", "长连接输出异常！ e=" + e + " " + e.getMessage());
                                reStartConnect();
                            }
                            try {
                                // Spaces writes 100 ms apart.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            synchronized (ImBeautyConnect.this) {
                                try {
                                    // The queue is rechecked under the monitor before waiting, so
                                    // a frame offered between the peek above and here is not
                                    // missed.
                                    if (requestQueue.isEmpty()) {
                                        isWaitGo = true;
                                        ImBeautyConnect.this.wait();
                                    }
                                    isWaitGo = false;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    requestThread = null;
                                }
                            }
                        }
                    }
                    LogUtil.w("im_心跳", "去包线程结束 isRunGo = " + isRunBack + " thread=" + Thread.currentThread());
                    requestThread = null;
                }
            };
            requestThread.start();
        }

    }

    /**
     * Receives only the login and heartbeat actions registered in the constructor.
     */
    private class LoginBC extends ImBroadcastBeautyReceiver {

        @Override
        public void onReceive(Context context, Donsonim.RspHeader rspHeader, GeneratedMessage rsp) {
            switch (rspHeader.getCmd()) {
                case CMD_LOGIN:
                    LogUtil.d("im_心跳", "登陆成功!");
                    // A login reply starts the heartbeat, whether it comes from the initial
                    // connect or from a relogin sharing the same action.
                    startHeartBeat();
                    break;
                case CMD_HEARTBEAT:
                    LogUtil.i("im_心跳", "心跳回包正常!");
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onError(Context context, Donsonim.RspHeader rspHeader) {
            LogUtil.w("im_心跳", rspHeader.getCmd() + "失败!");
            switch (rspHeader.getCmd()) {

                case CMD_HEARTBEAT:
                    LogUtil.w("im_心跳", "心跳回包失败!");
                    // A failed heartbeat reply is taken as a dead session: the connection is
                    // rebuilt, which also stops the heartbeat in close.
                    reStartConnect();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removing any pending run first keeps a single heartbeat chain even if login replies arrive
     * more than once; the first beat goes out after 500 ms.
     */
    private void startHeartBeat() {
        handler.removeCallbacks(heartBeatRun);
        LogUtil.d("im_心跳", "启动心跳!");
        handler.postDelayed(heartBeatRun, 500);
    }

    private void stopHeartBeat() {
        LogUtil.w("im_心跳", "停止心跳");
        handler.removeCallbacks(heartBeatRun);
    }

    /**
     * Logs nothing unless LogUtil.isShowLog is set.
     */
    private static void logH(byte[] src, String tag) {

        if (LogUtil.isShowLog) {
            if (isShowH) {
                StringBuffer sb = new StringBuffer();

                sb.append("[");
                for (int i = 0; i < src.length; i++) {
                    byte temp = src[i];
                    // Bytes are sign-extended to int, so 0x30 prints as 30 but a byte with the
                    // high bit set prints as eight hex digits, such as ffffff80 for 0x80.
                    String s = Integer.toHexString(temp);
                    if (i == 0) {
                        sb.append(s);
                    } else {
                        sb.append(", ").append(s);
                    }
                }
                sb.append("]");

                LogUtil.d("im_", tag + "：" + sb);
            } else {
                LogUtil.i("im_", "%%%%% " + tag + "长度：" + src.length);
            }
        }

    }

}
