/*
 * Serves a cross-domain policy document: whatever raw bytes a client sends, it replies with XML
 * that allows every domain to reach ports 1 to 9999, followed by a NUL byte. No protocol handler
 * is set, and the other two callbacks do nothing.
 */
package com.wellebex.jmini.socket.push;

import com.wellebex.jmini.socket.core.Configure;
import com.wellebex.jmini.socket.core.IoFuture;
import com.wellebex.jmini.socket.core.IoHandler;
import com.wellebex.jmini.socket.core.IoSession;
import com.wellebex.jmini.socket.core.Message;
import com.wellebex.jmini.socket.impl.IoServerImpl;

import java.net.InetSocketAddress;

public class Server843 extends IoServerImpl {
	public Server843()throws Exception{
		super();
	}
	/**
	 * 启动服务器 
	 */
	public void start(int port) {
		try {
			Configure configure = new Configure();
			configure.setAddress(new InetSocketAddress("localhost", port));
			configure.setIoHandler(new IoHandler(){

				public void ioSessionClosed(IoFuture future) {
					
				}

				public void messageReceived(IoSession session, Message msg) {
					
				}

				// Replies on every call, so a client that sends several chunks receives the policy
				// once for each.
				public void messageReceived(IoSession session, byte[] msgdata) {
					// 注意，末尾有个\0结束符
					String xml = "<cross-domain-policy><allow-access-from domain=\"*\" to-ports=\"1-9999\" /></cross-domain-policy>" + '\0';
					
					session.write(new Message() {
						public byte[] getContent() {
							// The text is all ASCII, so the default charset gives the same bytes
							// on common platforms.
							return xml.getBytes();
						}

					});
					System.out.println("沙箱接入");
				}
			
			});
			configure.start(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
