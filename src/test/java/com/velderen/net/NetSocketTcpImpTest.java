/*
 * Checks a NetSocketTcpImp connected to a local ServerSocket, disconnected and connected again.
 * When the server closes its end, the socket must report one error event with code 105, and only
 * once.
 */
package com.velderen.net;

import com.velderen.net.event.NetSocketDataEvent;
import com.velderen.net.event.NetSocketErrorEvent;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class NetSocketTcpImpTest {

	@Test
	public void serverCloseAfterReconnectFiresError() throws Exception {
		final List errors = new ArrayList();
		// Port 0 lets the system pick a free port; a backlog of 1 fits the single client.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			NetSocketTcpImp socket = new NetSocketTcpImp("127.0.0.1", server.getLocalPort(), 1);
			socket.addNetSocketPortListener(new NetSocket.Listener() {
				public void netSocketDataEventOccurred(NetSocketDataEvent event) {
				}

				public void netSocketErrorEventOccurred(NetSocketErrorEvent event) {
					synchronized (errors) {
						errors.add(Integer.valueOf(event.getErrorCode()));
						errors.notifyAll();
					}
				}
			});
			socket.connect();
			Socket first = server.accept();
			socket.disconnect();
			first.close();
			socket.connect();
			Socket peer = server.accept();
			// The pause lets the reconnect settle, then earlier errors are cleared so only those
			// after the peer closes count.
			Thread.sleep(100);
			synchronized (errors) {
				errors.clear();
			}
			peer.close();
			synchronized (errors) {
				// One wait of at most 2 s; the listener's notifyAll wakes it when an error
				// arrives.
				if (errors.isEmpty())
					errors.wait(2000);
				assertFalse(errors.isEmpty());
				assertEquals(Integer.valueOf(105), errors.get(0));
			}
			// The closed stream is reported once, not on every pass of the reader.
			Thread.sleep(300);
			synchronized (errors) {
				assertEquals(1, errors.size());
			}
			socket.disconnect();
		}
	}
}
