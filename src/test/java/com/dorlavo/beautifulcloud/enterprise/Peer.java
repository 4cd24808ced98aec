package com.dorlavo.beautifulcloud.enterprise;

import cn.com.dorlavo.anaf.util.Md5Utill;

import com.dorlavo.beautifulcloud.im.Donsonim.Cmd;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqHeader;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqLogin;
import com.dorlavo.beautifulcloud.im.Donsonim.RspHeader;
import com.google.protobuf.GeneratedMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** Another person's phone: an IM client on its own socket, whose frames a thread collects while the app runs. */
class Peer implements AutoCloseable {

	private final Socket socket;
	/** Each frame received: its header, then its body. */
	final List<Object[]> frames = new CopyOnWriteArrayList<Object[]>();

	/** Logs in as a phone user (logintype 0) or a staff account (3), password 123456. */
	Peer(String user, int logintype) throws IOException {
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
		send(Cmd.CMD_LOGIN, 1, ReqLogin.newBuilder().setUsername(user).setPassword(Md5Utill.makeMd5Sum("123456"))
				.setDevicetoken("860000000000077").setDevicetype(4).setLogintype(logintype).build());
	}

	void send(Cmd cmd, int seq, GeneratedMessage body) throws IOException {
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

	/** The bodies received so far of this command. */
	List<byte[]> bodies(Cmd cmd) {
		List<byte[]> out = new java.util.ArrayList<byte[]>();
		for (Object[] f : frames)
			if (((RspHeader) f[0]).getCmd() == cmd) out.add((byte[]) f[1]);
		return out;
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
