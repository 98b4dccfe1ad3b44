/*
 * Starts one PushServer on a free port for all tests and talks to it over real sockets. Messages
 * are frames of a four-byte length followed by UTF-8 text. Clients register with regist:::param,
 * and pushAll sends a reply to each Order the server holds. An unregister message or a closed
 * socket removes the client's order. awaitOrders polls because the order list changes after the
 * client's write has already returned. The file also checks that PushServerListener frees port
 * 8810 when destroyed and that Server843 answers a policy request.
 */
package com.wellebex.jmini.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellebex.jmini.socket.push.IntByte;
import com.wellebex.jmini.socket.push.Order;
import com.wellebex.jmini.socket.push.PushServer;
import com.wellebex.jmini.socket.push.PushServerListener;
import com.wellebex.jmini.socket.push.Server843;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * PushServer and Server843 on free ports, with real clients.
 */
public class PushServerTest {

	private static PushServer server;
	private static int port;

	@BeforeAll
	static void start() throws Exception {
		port = freePort();
		server = new PushServer();
		server.start(port);
	}

	/**
	 * Binds to port 0 so the system picks an unused port, then releases it for the server to take.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int free = socket.getLocalPort();
		socket.close();
		return free;
	}

	/**
	 * Prefixes the UTF-8 bytes with their length in four bytes from IntByte.int2Byte; for example,
	 * hello becomes 4 + 5 = 9 bytes.
	 */
	private static byte[] frame(String text) {
		byte[] content = text.getBytes(StandardCharsets.UTF_8);
		byte[] framed = new byte[content.length + 4];
		System.arraycopy(IntByte.int2Byte(content.length, true), 0, framed, 0, 4);
		System.arraycopy(content, 0, framed, 4, content.length);
		return framed;
	}

	/**
	 * Reads one reply frame: a length read with readInt as a big-endian int, then exactly that
	 * many bytes.
	 */
	private static String read(Socket client) throws Exception {
		DataInputStream in = new DataInputStream(client.getInputStream());
		byte[] content = new byte[in.readInt()];
		in.readFully(content);
		return new String(content, StandardCharsets.UTF_8);
	}

	private static void pushAll() {
		for (Order o : server.getOrders())
			o.push("客户给我发的是：" + o.getParam());
	}

	/**
	 * Checks up to 100 times, 20 ms apart (about two seconds), then asserts the count so a timeout
	 * fails with the real size.
	 */
	private static void awaitOrders(int count) throws Exception {
		for (int i = 0; i < 100 && server.getOrders().size() != count; i++)
			Thread.sleep(20);
		assertEquals(count, server.getOrders().size());
	}

	@Test
	void pushesToRegisteredClientsUntilTheyLeave() throws Exception {
		Socket first = new Socket("localhost", port);
		Socket second = new Socket("localhost", port);
		first.getOutputStream().write(frame("regist:::hello"));
		// the second client's message comes in pieces, split inside the length and the text
		byte[] message = frame("regist:::world");
		OutputStream os = second.getOutputStream();
		// The pieces are 2 bytes, then 6 bytes (the last two length bytes and four text bytes),
		// then the rest. Each pause gives the server time to read one piece on its own.
		os.write(message, 0, 2);
		os.flush();
		Thread.sleep(100);
		os.write(message, 2, 6);
		os.flush();
		Thread.sleep(100);
		os.write(message, 8, message.length - 8);
		awaitOrders(2);
		pushAll();
		assertEquals("客户给我发的是：hello", read(first));
		assertEquals("客户给我发的是：world", read(second));

		// Unregistering removes only the first client's order.
		first.getOutputStream().write(frame("unregist:::"));
		awaitOrders(1);
		second.getOutputStream().write(frame("regist:::again"));
		awaitOrders(2);
		// Closing the socket drops its order without any unregister message.
		second.close();
		awaitOrders(0);
		first.close();
	}

	@Test
	void listenerReleasesItsPortWhenDestroyed() throws Exception {
		PushServerListener listener = new PushServerListener();
		// Passing null shows the listener starts without a servlet context, and the connection
		// proves it listens on 8810.
		listener.contextInitialized(null);
		new Socket("localhost", 8810).close();
		listener.contextDestroyed(null);
		// the closed port is released once the accepting thread has left accept()
		ServerSocket again = null;
		for (int i = 0; i < 100 && again == null; i++) {
			try {
				// Binding the same address and port succeeds only once the listener's socket is
				// fully closed, so it is retried up to 100 times.
				again = new ServerSocket(8810, 0, InetAddress.getByName("localhost"));
			} catch (BindException e) {
				Thread.sleep(20);
			}
		}
		assertNotNull(again);
		again.close();
	}

	@Test
	void server843AnswersPolicy() throws Exception {
		int policyPort = freePort();
		new Server843().start(policyPort);
		Socket client = new Socket("localhost", policyPort);
		// The request ends with a NUL byte, and the answer is expected to end with one too.
		client.getOutputStream().write("<policy-file-request/>\0".getBytes(StandardCharsets.UTF_8));
		byte[] answer = new byte[200];
		// A single read is expected to return the whole policy within 200 bytes.
		int n = client.getInputStream().read(answer);
		String policy = new String(answer, 0, n, StandardCharsets.UTF_8);
		assertTrue(policy.startsWith("<cross-domain-policy><allow-access-from domain=\"*\""), policy);
		assertTrue(policy.endsWith("</cross-domain-policy>\0"), policy);
		client.close();
	}
}
