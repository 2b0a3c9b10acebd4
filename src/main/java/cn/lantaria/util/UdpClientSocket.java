package cn.lantaria.util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * One UDP socket on a free local port: sends datagrams and receives the replies sent back to it.
 */
public class UdpClientSocket {
	private final DatagramSocket socket;
	private final byte[] buffer = new byte[8192];

	public UdpClientSocket() {
		try {
			socket = new DatagramSocket();
		} catch (SocketException e) {
			throw new IllegalStateException(e);
		}
	}

	public void send(String host, int port, byte[] data) {
		try {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Waits for the next datagram and returns its UTF-8 text; after close() none comes, and it waits
	 * until the thread is interrupted, then returns "" with the interrupt still set.
	 */
	public String receive() {
		try {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			return new String(packet.getData(), packet.getOffset(), packet.getLength(), "UTF-8");
		} catch (Exception e) {
			if (socket.isClosed()) {
				synchronized (this) {
					try {
						wait();
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
					}
				}
			}
			return "";
		}
	}

	/** Same as receive(): the reply arrives on this socket whatever the peer's address. */
	public String receive(String host, int port) {
		return receive();
	}

	public void close() {
		socket.close();
	}
}
