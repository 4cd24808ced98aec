/*
 * Keeps one long-lived TCP connection to the IM server for the app, framing protobuf requests and
 * responses and relaying each response as a broadcast. A response thread opens the socket,
 * triggers a re-login, then reads frames in a loop and broadcasts each decoded header and body. A
 * request thread drains a shared queue of encoded frames to the socket, waiting on this object's
 * monitor when the queue is empty. The Handler, bound to the constructing thread's Looper, runs
 * reconnects, queue flushes and toasts, and a heartbeat runnable repeats every 80 seconds once a
 * login response arrives. A read, write or heartbeat failure calls close and schedules a new init
 * one second later, and queued frames survive the reconnect.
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
import com.dorlavo.beautifulcloud.im.Donsonim.Cmd;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqHeader;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqHeartBeat;
import com.dorlavo.beautifulcloud.im.Donsonim.RspHeader;
import com.dorlavo.beautifulcloud.im.qiyeyunreceive.ImBroadcastQiyeReceiver;
import com.dorlavo.beautifulcloud.utils.ByteUtil;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.google.protobuf.GeneratedMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;

/**
 * @ClassName:ImQiyeConnect
 * @Description: : 连接管理单例，对应的是app生命周期
 */
public class ImQiyeConnect {

    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static ImQiyeConnect instance;

    /**
     * Frame start marker; it is the first byte of every frame sent and received.
     */
    private static final byte start = 0x30;//48
    /**
     * Frame end marker; it is the last byte of every frame.
     */
    private static final byte end = 0x40;//64
    /**
     * Request sequence counter shared by all sendImInfoAutoSeq calls; it counts down from
     * Integer.MAX_VALUE.
     */
    private static int seq = Integer.MAX_VALUE;
    private Socket clientSocket;
    private DataInputStream in;
    private DataOutputStream out;
    private Thread requestThread, responseThread;
    /**
     * True while the request thread is blocked in wait on this object; offerReq uses it to decide
     * whether to notify.
     */
    boolean isWaitGo = false;
    /**
     * Keeps the request loop running; it is set once the socket opens and cleared by close.
     */
    boolean isRunGo = false;
    /**
     * Keeps the response read loop running; it is cleared by close.
     */
    boolean isRunBack = false;
    private Handler handler;
    /**
     * Delay between heartbeats in milliseconds, which is 80 seconds.
     */
    private int heartBeatDelay = 80 * 1000;

    /**
     * The first call runs the constructor, which builds a Handler with no explicit Looper, so that
     * call must come from a thread that has a Looper.
     */
    public static ImQiyeConnect getInstance() {
        if (instance == null) {
            instance = new ImQiyeConnect();
        }
        return instance;
    }

    private ImQiyeConnect() {
        // LoginBC listens for the login and heartbeat actions, so a login response starts the
        // heartbeat and a failed heartbeat rebuilds the connection.
        IntentFilter intentfilter = new IntentFilter();//安各就绪监听器
        intentfilter.addAction("com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_CMD_LOGIN");
        intentfilter.addAction("com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_CMD_HEARTBEAT");
        intentfilter.setPriority(0);
        MyApplication.instance.registerReceiver(new LoginBC(), intentfilter);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 111 runs init, posted by init2 for reconnects. Code 123 restarts the
                // request thread to flush frames queued while connecting. Code 201 shows the
                // no-network toast from sendImInfo.
                switch (msg.what) {
                    case 111:
                        init();
                        break;
                    case 123:
                        LogUtil.w("im_心跳", "重登陆后，从发请求");
                        offerReq(null);
                        break;
                    case 201:
                        Toast.makeText(MyApplication.instance, "无法连接网络", 1000).show();
                        break;
                }
            }
        };
        init();
    }


    private static boolean isShowH = false;

    /**
     * Connects only while the app is in the foreground; otherwise it tears everything down. The
     * socket is opened inside the response thread, so connect errors are handled there rather than
     * by these catch blocks.
     */
    private void init() {
        if (!BaseActivity.isAppOnForeground()) {//不会再启动了，杀死长连接
            LogUtil.e("im_qiye_", "@@@@@@@@@@不再当前界面发起的init");
            close();
            return;
        }
        try {
            creatTcpConnect();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void init2() {
        // The one-second delay spaces out reconnect attempts, and it runs init on the handler's
        // thread.
        handler.sendEmptyMessageDelayed(111, 1000);
    }

    /**
     * Shared recovery path for read, write and heartbeat failures: tear down, then reconnect one
     * second later.
     */
    private void reStartConnect() {
        close();
        this.init2();
    }

    //退出时调用
    public void close() {
        // Stops the heartbeat first so no heartbeat is queued against a socket that is being
        // closed.
        stopHeartBeat();
        try {
            if (clientSocket != null) {
                clientSocket.shutdownOutput();
                clientSocket.shutdownInput();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (clientSocket != null) {
                    clientSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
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
            out = null;
            in = null;
            clientSocket = null;
        }
        // Clearing these flags ends both loops. Interrupting wakes a request thread blocked in
        // wait or either thread in sleep. requestQueue is left untouched, so pending frames are
        // sent after the next connect.
        isRunGo = false;
        isWaitGo = false;
        isRunBack = false;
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
     * Does nothing while a response thread exists, so repeated init calls do not open a second
     * socket.
     */
    private void creatTcpConnect() throws UnknownHostException, IOException {
        // 初始化套接字，设置访问服务的主机和端口号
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
                            // Login is re-sent as soon as the streams exist, before the read loop
                            // starts.
                            LocalBusiness.reLoginBusiness(MyApplication.instance);
                            isRunBack = true;
                            isRunGo = true;
                            // Posts 123 so offerReq(null) starts the request thread and sends the
                            // frames queued while clientSocket was null.
                            handler.sendEmptyMessage(123);
                            while (isRunBack) {
                                try {
                                    // parseRsp blocks in readFully until a whole frame arrives.
                                    // False means a framing error, after which the stream position
                                    // cannot be trusted, so the connection is rebuilt.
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
                                    LogUtil.e("im_心跳", "云-长连接回包输入异常！ e=" + e + " " + e.getMessage());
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
                            LogUtil.e("im_qiye_", "创建连接异常！");
                            reStartConnect();
                        }
                    }
                    // Cleared so the next creatTcpConnect can start a new thread.
                    responseThread = null;
                }
            };
            responseThread.start();
        }
    }

    /**
     * Reads one frame: a start byte, two short lengths for the header and the body, the header,
     * the body and an end byte. It returns false on a bad start byte, a negative length or a bad
     * end byte, and true otherwise, including for unknown commands.
     */
    private boolean parseRsp(DataInputStream in)
            throws IOException {
        byte[] headerBytes = new byte[5];
        in.readFully(headerBytes);
        int len = headerBytes.length;
        // isShowH is forced on briefly so the five header bytes are always dumped in hex, then its
        // previous value is restored.
        boolean temp = isShowH;
        isShowH = true;
        logH(headerBytes, "前5个字节");
        isShowH = temp;
        if (!(headerBytes[0] == start)) {
            return false;
        }
        short rspHeaderL = ByteUtil.getShort(headerBytes, 1);
        short rspL = ByteUtil.getShort(headerBytes, 3);
        // The lengths are decoded as signed shorts; a negative value marks a corrupt header and is
        // rejected before any allocation.
        if (rspHeaderL < 0 || rspL < 0) {
            LogUtil.e("im_qiye_", "rspHeaderL=" + rspHeaderL + " rspL=" + rspL);
            return false;
        }
        // Holds the header, the body and the end marker. For example, with rspHeaderL 10 and rspL
        // 20 it has 31 bytes: the header at 0–9, the body at 10–29 and the end marker at 30.
        byte[] packet = new byte[rspHeaderL + rspL + 1];
        // 读出数据包
        in.readFully(packet);
        LogUtil.v("im_qiye_", "len=" + len + " rspHeaderL=" + rspHeaderL + "  rspL=" + rspL + " len2=" + packet.length);

        // 校验包的结束符
        if (packet[packet.length - 1] != end) {
            logH(headerBytes, "error:回包前5个字节");
            logH(packet, "error:回包剩下的字节");
            // The header is still parsed for the error log; if parseFrom throws, the caller's
            // catch restarts the connection.
            byte[] headerBa = new byte[rspHeaderL];
            System.arraycopy(packet, 0, headerBa, 0, rspHeaderL);
            RspHeader rspHeader = RspHeader.parseFrom(headerBa);
            LogUtil.e("im_心跳", "error:回包头 ： " + rspHeader);
            LogUtil.e("im_心跳", "非法结束的包");
            return false;
        }

        byte[] headerBa = new byte[rspHeaderL];
        System.arraycopy(packet, 0, headerBa, 0, rspHeaderL);
        byte[] rspBa = new byte[rspL];
        System.arraycopy(packet, rspHeaderL, rspBa, 0, rspL);
        GeneratedMessage rsp = null;

        RspHeader rspHeader = RspHeader.parseFrom(headerBa);
        Cmd cmd = rspHeader.getCmd();
        String action = null;
        // The command selects the body type and the broadcast action. Login, relogin and heartbeat
        // go to the actions LoginBC receives, and the others share the inform action. Commands not
        // listed leave action null.
        switch (cmd) {
            case CMD_LOGIN:
            case CMD_RELOGIN:
                rsp = Donsonim.RspLogin.parseFrom(rspBa);
                action = "com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_CMD_LOGIN";
                break;
            case CMD_HEARTBEAT:
                rsp = Donsonim.RspHeartBeat.parseFrom(rspBa);
                action = "com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_CMD_HEARTBEAT";
                break;
            case CMD_UPMSG:
                rsp = Donsonim.RspUpMsg.parseFrom(rspBa);
                action = "com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_IM_inform";
                break;
            case CMD_PUSHMSG:
                rsp = Donsonim.PushMsg.parseFrom(rspBa);
                action = "com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_IM_inform";
                break;
            case CMD_UPGRPMSG:
                rsp = Donsonim.RspUpGrpMsg.parseFrom(rspBa);
                action = "com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_IM_inform";
                break;
            case CMD_PUSHGRPMSG:
                rsp = Donsonim.PushGrpMsg.parseFrom(rspBa);
                action = "com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_IM_inform";
                break;
            case CMD_OFFLINEMSG:
                rsp = Donsonim.RspOfflineMsg.parseFrom(rspBa);
                action = "com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_IM_inform";
                break;
            case CMD_CHECKGRPMSG:
                rsp = Donsonim.RspCheckGrpMsg.parseFrom(rspBa);
                action = "com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_IM_inform";
                Log.i("TTTTTTTTTTt", "ImConnect action");
                break;
            case CMD_GETGRPMSG:
                rsp = Donsonim.RspGetGrpMsg.parseFrom(rspBa);
                action = "com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_IM_inform";
                break;
            case CMD_NOTICE:
                rsp = Donsonim.RspNotice.parseFrom(rspBa);
                action = "com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_IM_inform";
                break;
        }
        LogUtil.d("im_qiye_", "回包头 ： " + rspHeader);
        // An unknown command is only logged, and true is still returned, so the connection stays
        // up.
        if (action != null) {
            Intent intent = new Intent(action);
            intent.putExtra("rspHeaderKey", rspHeader);
            intent.putExtra("rspKey", rsp);
            MyApplication.instance.sendBroadcast(intent);
        } else {
            LogUtil.e("im", "缺少cmd的回包");
        }
        return true;
    }

    /**
     * 获取通用请求头
     *
     * @param cmd
     */
    private ReqHeader getReqHeader(Cmd cmd, int seq) {
        ReqHeader.Builder reqHeaderb = ReqHeader.newBuilder();
        String id = LocalBusiness.getBusinessUserId();
        Integer uin = TextUtils.isEmpty(id) ? 0 : Integer.valueOf(id);
        reqHeaderb.setUin(uin).setAppid(1).setSeq(seq).setVer(12).setCmd(cmd);
        return reqHeaderb.build();
    }


    /**
     * Uses the current counter value, then decrements it and wraps back to Integer.MAX_VALUE once
     * it reaches 1, so the values used run from Integer.MAX_VALUE down to 2. The counter advances
     * even when sending fails. It returns the seq used, or -1 when sendImInfo returns false.
     */
    public int sendImInfoAutoSeq(Cmd cmd, GeneratedMessage request) {
        int seq = this.seq;
        boolean isSuccee = sendImInfo(cmd, seq, request);
        this.seq--;
        if (this.seq <= 1) {
            this.seq = Integer.MAX_VALUE;
        }
        return isSuccee ? seq : -1;
    }

    /**
     * @param reqEntity 业务请求实体
     */
    public boolean sendImInfo(Cmd cmd, int seq, GeneratedMessage reqEntity) {
        if (!BaseActivity.isAppOnForeground()) {//不会再启动了，杀死长连接
            LogUtil.e("im_qiye_", "@@@@@@@@@@cmd = " + cmd);
            close();
            return false;
        }
        ReqHeader reqHeader = getReqHeader(cmd, seq);
        short hl = (short) reqHeader.getSerializedSize();
        short bl = (short) reqEntity.getSerializedSize();
        LogUtil.d("im_qiye_", "去包头 ： " + reqHeader);
        LogUtil.d("im_qiye_", "去包体 ： " + reqEntity);
        // A frame is 1 start byte, 2 header-length bytes, 2 body-length bytes, the header, the
        // body and 1 end byte, so hl + bl + 6. With hl 10 and bl 20 that is 36 bytes: the header
        // at 5–14, the body at 15–34 and the end marker at 35.
        int length = hl + bl + 6;
        byte[] req = new byte[length];
        int index = 0;//游标
        req[0] = start;
        index++;
        req[length - 1] = end;
        ByteUtil.putShort(req, hl, index);
        index += 2;
        ByteUtil.putShort(req, bl, index);
        index += 2;
        System.arraycopy(reqHeader.toByteArray(), 0, req, index, hl);
        // hl + 5 equals the previous index plus hl, the offset just past the header.
        index = hl + 5;
        System.arraycopy(reqEntity.toByteArray(), 0, req, index, bl);
        index += bl;
        // With no network, a synthetic response header with ret 201 and the same command and seq
        // is broadcast on the inform action, so listeners get a failure for this request instead
        // of nothing.
        if (!NetUtil.isNetworkAvailable(MyApplication.instance)) {//无网络
            handler.sendEmptyMessage(201);
            Intent intent = new Intent("com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_IM_inform");
            RspHeader.Builder rb = RspHeader.newBuilder();
            rb.setCmd(reqHeader.getCmd());
            rb.setSeq(reqHeader.getSeq());
            rb.setRet(201);
            rb.setIsPush(0);
            rb.setMessage("");
            RspHeader rh = rb.build();
            intent.putExtra("rspHeaderKey", rh);
            MyApplication.instance.sendBroadcast(intent);
            return false;
        }
        // While the socket is not yet open, the frame is queued under the lock. If no response
        // thread exists, init starts connecting, and the 123 message sent after connecting flushes
        // the queue.
        if (clientSocket == null) {//创建连接中
            synchronized (this) {
                requestQueue.offer(req);
            }
            if (responseThread == null) {
                init();
            }
            return true;
        } else {
            offerReq(req);
        }
        if (cmd == Cmd.CMD_LOGIN) {
            LogUtil.d("im_心跳", "登陆");
        }
        return true;
    }

    /**
     * FIFO of encoded frames shared by the callers and the request thread and guarded by this
     * object's monitor.
     */
    private LinkedList<byte[]> requestQueue = new LinkedList<byte[]>();

    /**
     * Queues a frame when req is non-null, wakes a waiting request thread, and starts the request
     * thread if none exists. A null req only flushes what is already queued.
     */
    private void offerReq(byte[] req) {
        synchronized (this) {
            if (req != null) {
                requestQueue.offer(req);
            }
            if (isWaitGo) {
                notifyAll();
                isWaitGo = false;
            }
        }
        if (requestThread == null) {
            requestThread = new Thread() {
                @Override
                public void run() {
                    while (isRunGo) {
                        if (requestQueue.size() > 0) {
                            try {
                                if (out != null) {
                                    byte[] qubao;
                                    synchronized (ImQiyeConnect.this) {
                                        // The frame is peeked, written, and only then polled, so
                                        // on IOException it stays at the head of the queue and is
                                        // written again after the reconnect.
                                        qubao = requestQueue.peek();
                                    }
                                    out.write(qubao);
                                    synchronized (ImQiyeConnect.this) {
                                        requestQueue.poll();
                                    }
                                    logH(qubao, "发送去包");
                                } else {
                                    LogUtil.w("im_心跳", "长连接输出流为空！");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                LogUtil.e("im_心跳", "云-长连接输出异常！ e=" + e + " " + e.getMessage());
                                reStartConnect();
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            synchronized (ImQiyeConnect.this) {
                                try {
                                    // Checking again under the lock avoids missing an offer and
                                    // notify that happened after the unlocked size check.
                                    if (requestQueue.isEmpty()) {
                                        isWaitGo = true;
                                        ImQiyeConnect.this.wait();
                                    }
                                    isWaitGo = false;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    // An interrupt comes from close, which has already cleared
                                    // isRunGo, so the loop ends after this.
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

    //心跳机制
    private Runnable heartBeatRun = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(LocalBusiness.getIMBusinessLoginToken(MyApplication.instance))) {
                LogUtil.w("im_心跳", "未登录，无法启动心跳连接");
                return;
            }
            LogUtil.i("im_心跳", "发心跳请求 tolen + " + LocalBusiness.getIMBusinessLoginToken(MyApplication.instance));
            ReqHeartBeat.Builder hbb = ReqHeartBeat.newBuilder();
            hbb.setToken(LocalBusiness.getIMBusinessLoginToken(MyApplication.instance));
            ReqHeartBeat hb = hbb.build();
            sendImInfoAutoSeq(Cmd.CMD_HEARTBEAT, hb);
            handler.postDelayed(heartBeatRun, heartBeatDelay);
        }
    };

    /**
     * Pending callbacks are removed first so repeated logins do not stack parallel heartbeat
     * chains; the first beat follows 500 ms later.
     */
    private void startHeartBeat() {
        //心跳机制
        handler.removeCallbacks(heartBeatRun);
        LogUtil.d("im_心跳", "启动心跳!");
        handler.postDelayed(heartBeatRun, 500);
    }

    private void stopHeartBeat() {
        LogUtil.w("im_心跳", "停止心跳");
        handler.removeCallbacks(heartBeatRun);
    }


    /**
     * Does nothing when logging is off. Integer.toHexString sign-extends the byte, so bytes of
     * 0x80 and above print as eight digits, for example ffffff80.
     */
    private static void logH(byte[] src, String tag) {
        if (!LogUtil.isShowLog) {
            return;
        }
        if (isShowH) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for (int i = 0; i < src.length; i++) {
                byte temp = src[i];
                String s = Integer.toHexString(temp);
                if (i == 0) {
                    sb.append(s);
                } else {
                    sb.append(", ").append(s);
                }
            }
            sb.append("]");
            LogUtil.d("im_qiye_", tag + "：" + sb);
        } else {
            LogUtil.i("im_qiye_", "%%%%% " + tag + "长度：" + src.length);
        }
    }

    /**
     * 接收登陆回包，并处理
     */
    private class LoginBC extends ImBroadcastQiyeReceiver {

        @Override
        public void onReceive(Context context, RspHeader rspHeader, GeneratedMessage rsp) {
            switch (rspHeader.getCmd()) {
                case CMD_LOGIN:
                    LogUtil.d("im_心跳", "登陆成功!");
                    startHeartBeat();
                    break;
                case CMD_HEARTBEAT:
                    LogUtil.i("im_心跳", "心跳回包正常!");

                    break;
            }
        }

        @Override
        public void onError(Context context, RspHeader rspHeader) {
            LogUtil.w("im_心跳", rspHeader.getCmd() + "失败!");
            switch (rspHeader.getCmd()) {
                case CMD_HEARTBEAT:
                    LogUtil.w("im_心跳", "心跳回包失败!");
                    reStartConnect();
                    break;
            }
        }
    }

}
