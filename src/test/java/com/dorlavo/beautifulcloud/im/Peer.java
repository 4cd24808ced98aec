package com.dorlavo.beautifulcloud.im;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** Another phone: an IM client on its own socket, whose frames a thread collects while the app runs. */
public class Peer implements AutoCloseable {

	private final Socket socket;
	/** Each frame received: its header, then its body. */
	private final List<Object[]> frames = new CopyOnWriteArrayList<Object[]>();
	/** How many frames next has passed. */
	private int read;

	/** Logs in as a phone user (logintype 0) or a staff account (3), and waits for the server's answer. */
	public Peer(String user, String password, int logintype) throws Exception {
		socket = new Socket(InetAddress.getLoopbackAddress(), StubServer.imPort());
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread(() -> {
			try {
				while (true) {
					in.readByte();
					byte[] h = new byte[in.readShort()], b = new byte[in.readShort()];
					in.readFully(h);
					in.readFully(b);
					in.readByte();
					frames.add(new Object[] {RspHeader.parseFrom(h), b});
				}
			} catch (IOException e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		send(Cmd.CMD_LOGIN, 1, ReqLogin.newBuilder().setUsername(user).setPassword(Md5Utill.makeMd5Sum(password))
				.setDevicetoken("860000000000002").setDevicetype(4).setLogintype(logintype).build());
		next(Cmd.CMD_LOGIN);
	}

	public void send(Cmd cmd, int seq, GeneratedMessage body) throws IOException {
		byte[] h = ReqHeader.newBuilder().setCmd(cmd).setSeq(seq).setAppid(1).setVer(12).build().toByteArray();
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
	public void text(int uin, String text) throws Exception {
		send(Cmd.CMD_UPMSG, 1, ReqUpMsg.newBuilder().setTouin(uin).setMsg(Msg.newBuilder()
				.addMessages(RichMsg.newBuilder().setType(MsgType.Msg_Text).setMsg(text))).build());
		next(Cmd.CMD_UPMSG);
	}

	/** The next message pushed to this account. */
	public PushMsg push() throws Exception {
		return PushMsg.parseFrom(next(Cmd.CMD_PUSHMSG));
	}

	/** The body of the next frame of this command (frames of other commands are passed), while the app runs. */
	public byte[] next(Cmd cmd) throws Exception {
		AppTestBase.waitFor(() -> {
			while (read < frames.size() && ((RspHeader) frames.get(read)[0]).getCmd() != cmd) read++;
			return read < frames.size();
		});
		return (byte[]) frames.get(read++)[1];
	}

	/** The bodies received so far of this command. */
	public List<byte[]> bodies(Cmd cmd) {
		List<byte[]> out = new ArrayList<byte[]>();
		for (Object[] f : frames)
			if (((RspHeader) f[0]).getCmd() == cmd) out.add((byte[]) f[1]);
		return out;
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
