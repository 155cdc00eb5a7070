package com.sylelin.tive.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import exam.aview.ShadowjniRTSP;

/**
 * Stand-in for a network camera's HTTP snapshot endpoint: the page a camera serves one JPEG
 * picture of a channel from, which the layout viewer fetches for layouts of more than four
 * cameras (LayoutViewerActivity, "http://url:port/" + the path jniRTSP.GetSnapshotPath gives).
 * It listens on 127.0.0.1 only, and whoever runs the job starts it: a test with start(), or
 * `java com.sylelin.tive.stub.SnapshotServer PORT`; cameras then point at 127.0.0.1 and its port.
 *
 * A GET of "/" + the path the stand-in library gives (ShadowjniRTSP.SNAPSHOT_PATH_PREFIX and a
 * channel number) answers 200 with a JPEG of SNAPSHOT_WIDTH x SNAPSHOT_HEIGHT: a solid colour
 * for the channel with a white square whose place moves with each picture served. Any other
 * request answers 404. One request a connection (Connection: close).
 */
public class SnapshotServer {
	public static final int SNAPSHOT_WIDTH = 640;
	public static final int SNAPSHOT_HEIGHT = 480;

	private static final int[] COLORS = {
		0x1565C0, 0x2E7D32, 0xC62828, 0x6A1B9A, 0xEF6C00, 0x00838F, 0x4E342E, 0x37474F,
	};

	private final ServerSocket mServerSocket;
	private final Thread mThread;
	private volatile boolean mIsRunning = true;
	private int mServedCount = 0;

	private SnapshotServer(int port) throws IOException {
		mServerSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		mThread = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "SnapshotServer:" + mServerSocket.getLocalPort());
		mThread.setDaemon(true);
		mThread.start();
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static SnapshotServer start() throws IOException {
		return new SnapshotServer(0);
	}

	public static SnapshotServer start(int port) throws IOException {
		return new SnapshotServer(port);
	}

	public int getPort() {
		return mServerSocket.getLocalPort();
	}

	/** The number of pictures served so far. */
	public synchronized int getServedCount() {
		return mServedCount;
	}

	public void stop() {
		mIsRunning = false;
		try {
			mServerSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void acceptLoop() {
		while (mIsRunning) {
			final Socket socket;
			try {
				socket = mServerSocket.accept();
			} catch (IOException e) {
				break;
			}
			Thread worker = new Thread(new Runnable() {
				public void run() {
					serve(socket);
				}
			});
			worker.setDaemon(true);
			worker.start();
		}
	}

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(5000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			String requestLine = in.readLine();
			// The headers are read and left: the answer does not depend on them.
			String header;
			while ((header = in.readLine()) != null && header.length() > 0) {
			}

			int channel = channelOf(requestLine);
			OutputStream out = socket.getOutputStream();
			if (channel < 0) {
				byte[] body = "Not Found".getBytes(StandardCharsets.ISO_8859_1);
				write(out, "404 Not Found", "text/plain", body);
			} else {
				write(out, "200 OK", "image/jpeg", picture(channel, nextCount()));
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** The channel of a "GET /<snapshot path><channel> HTTP/1.x" request, or -1. */
	private static int channelOf(String requestLine) {
		if (requestLine == null) {
			return -1;
		}
		String[] parts = requestLine.split(" ");
		String prefix = "/" + ShadowjniRTSP.SNAPSHOT_PATH_PREFIX;
		if (parts.length != 3 || !parts[0].equals("GET") || !parts[1].startsWith(prefix)) {
			return -1;
		}
		String number = parts[1].substring(prefix.length());
		if (number.isEmpty() || number.length() > 4 || !number.chars().allMatch(Character::isDigit)) {
			return -1;
		}
		return Integer.parseInt(number);
	}

	private synchronized int nextCount() {
		return ++mServedCount;
	}

	private static byte[] picture(int channel, int count) throws IOException {
		BufferedImage image = new BufferedImage(SNAPSHOT_WIDTH, SNAPSHOT_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(COLORS[channel % COLORS.length]));
		g.fillRect(0, 0, SNAPSHOT_WIDTH, SNAPSHOT_HEIGHT);
		g.setColor(Color.WHITE);
		int size = SNAPSHOT_HEIGHT / 8;
		g.fillRect((count * size) % (SNAPSHOT_WIDTH - size), SNAPSHOT_HEIGHT - 2 * size, size, size);
		g.dispose();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static void write(OutputStream out, String status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + "\r\n"
				+ "Content-Type: " + type + "\r\n"
				+ "Content-Length: " + body.length + "\r\n"
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	/** Runs a server on the port given (default 8080) until the process ends. */
	public static void main(String[] args) throws Exception {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8080;
		SnapshotServer server = start(port);
		System.out.println("Snapshot server on http://127.0.0.1:" + server.getPort() + "/" + ShadowjniRTSP.SNAPSHOT_PATH_PREFIX + "0");
		server.mThread.join();
	}
}
