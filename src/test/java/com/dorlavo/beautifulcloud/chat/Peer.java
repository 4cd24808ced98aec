package com.dorlavo.beautifulcloud.chat;

import cn.com.dorlavo.anaf.util.Md5Utill;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.im.Donsonim.Cmd;
import com.dorlavo.beautifulcloud.im.Donsonim.Msg;
import com.dorlavo.beautifulcloud.im.Donsonim.MsgType;
import com.dorlavo.beautifulcloud.im.Donsonim.PushMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqHeader;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqLogin;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqUpMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RichMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RspHeader;
import com.google.protobuf.GeneratedMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.StubServer;

/** The other account: an IM client on another phone, speaking the frames over its own socket. */
class Peer implements AutoCloseable {

	private final Socket socket;
	/** Frames the server sent, read by a thread of this client: header and body. */
	private final BlockingQueue<byte[][]> frames = new LinkedBlockingQueue<byte[][]>();

	Peer(String phone, String password) throws Exception {
		socket = new Socket(InetAddress.getLoopbackAddress(), StubServer.imPort());
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread(() -> {
			try {
				while (true) {
					if (in.readByte() != 0x30) throw new IOException("bad frame");
					byte[] h = new byte[in.readShort()], b = new byte[in.readShort()];
					in.readFully(h);
					in.readFully(b);
					in.readByte();
					frames.add(new byte[][] {h, b});
				}
			} catch (IOException e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		send(Cmd.CMD_LOGIN, ReqLogin.newBuilder().setUsername(phone).setPassword(Md5Utill.makeMd5Sum(password))
				.setDevicetoken("860000000000099").setDevicetype(4).setLogintype(0).build());
		next(Cmd.CMD_LOGIN);
	}

	void send(Cmd cmd, GeneratedMessage body) throws IOException {
		byte[] h = ReqHeader.newBuilder().setCmd(cmd).setSeq(1).setAppid(1).setVer(12).build().toByteArray();
		byte[] b = body.toByteArray();
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeByte(0x30);
		out.writeShort(h.length);
		out.writeShort(b.length);
		out.write(h);
		out.write(b);
		out.writeByte(0x40);
		out.flush();
	}

	/** Sends a text to uin and waits for the server's answer. */
	void text(int uin, String text) throws Exception {
		send(Cmd.CMD_UPMSG, ReqUpMsg.newBuilder().setTouin(uin).setMsg(Msg.newBuilder()
				.addMessages(RichMsg.newBuilder().setType(MsgType.Msg_Text).setMsg(text))).build());
		next(Cmd.CMD_UPMSG);
	}

	/** The next message pushed to this account. */
	PushMsg push() throws Exception {
		return PushMsg.parseFrom(next(Cmd.CMD_PUSHMSG));
	}

	/** The body of the next frame of this command (frames of other commands are skipped), while the app runs. */
	private byte[] next(Cmd cmd) throws Exception {
		AppTestBase.waitFor(() -> {
			while (!frames.isEmpty() && RspHeader.parseFrom(frames.peek()[0]).getCmd() != cmd) frames.poll();
			return !frames.isEmpty();
		});
		return frames.poll()[1];
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
