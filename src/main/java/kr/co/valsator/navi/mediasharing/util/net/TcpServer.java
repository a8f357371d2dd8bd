/*
 * Singleton TCP listener on port 20030 that runs as a worker and passes each accepted socket to
 * the inherited callback. stop closes the listening socket to end the accept loop and drops the
 * singleton, so the next getInstance builds a fresh server.
 */
package kr.co.valsator.navi.mediasharing.util.net;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 送信側 TCPサーバークラス<br>
 */
public class TcpServer extends ThreadWorker {
	private static TcpServer instance = null;
	private ServerSocket serverSocket;
	// No initializers here: the worker's thread, started by the base constructor, sets both first.
	private boolean running;

	private TcpServer() {
	}

	/**
	 * Singletonポターン
	 */
	public static TcpServer getInstance() {
		if (instance == null)
			instance = new TcpServer();
		return instance;
	}

	/**
	 * サーバーを停止します。
	 */
	@Override
	public void stop() {
		super.stop();
		// Does nothing when run never opened the socket or it is already closed; in that case the
		// singleton is kept.
		if (serverSocket == null || serverSocket.isClosed() ) {
			return;
		}
		running = false;
		try {
			// Closing the socket makes a blocked accept throw, and run then ends through its
			// catch.
			serverSocket.close();
			instance = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * サーバーを稼動します。
	 */
	@Override
	public void run() {
		String intMsg;
		try {
			running = true;
			serverSocket = new ServerSocket(20030);
			// running is checked only after accept returns, so stop ends the loop by closing the
			// socket, not through this flag.
			while (running) {
				Log.d("ESVServerTCP", "run");
				Socket socket = serverSocket.accept();

				// リスナーに通知
				if (callback != null) {
					Log.e("ESVServerTCP", "PORT_CONTROL_STREAMING_DATA-"
							+ socket.getInetAddress().getHostAddress()
									.toString());
					callback.onResult(socket);
				}
			}
			return;
		} catch (InterruptedIOException e) {
			intMsg = new String("InterruptedIOException" + e);
		} catch (Exception e) {
			intMsg = new String("ServerSocket Exception" + e);
		}
		Log.e("ESVServerTCP", "" + intMsg);
	}
}
