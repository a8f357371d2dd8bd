/*
 * Tracks one connection per remote IP address and pushes data to those clients over TCP. addClient
 * wraps each accepted socket in a ClientHandler and stores it in a shared static Vector, replacing
 * and closing any earlier connection from the same address. Each ClientHandler owns its socket,
 * its streams and a HandlerThread. send hands bytes to that thread, which writes them one message
 * at a time and removes the entry from the shared list when a write fails. closeAll shuts down
 * every handler and empties the list.
 */
package kr.co.valsator.navi.mediasharing.util.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

import kr.co.valsator.navi.mediasharing.data.HostInfo;

/**
 * 送信側のTcpClientManagerクラス<br>
 */
public class TcpClientManager {
  /**
   * Created on the first getInstance call; the client list is static, so it is shared no matter
   * which instance uses it.
   */
  private static TcpClientManager instance = null;

  // クライアントリスト
  private static Vector<HostInfo> clients = new Vector<HostInfo>();

  /**
   * Singletonポターン
   * 
   * @return インスタンス
   */
  public static TcpClientManager getInstance() {
    if (instance == null)
      instance = new TcpClientManager();
    return instance;
  }

  private TcpClientManager() {}

  /**
   * 受信したクライアントのリストへ追加<br>
   * 
   * @param socket
   *          受信したクライアント
   */
  public synchronized boolean addClient(Socket socket) {

    // isBreak becomes true when the socket's address matches an existing entry. It picks which
    // branch runs and sets the return value: false for a reconnect, true for a new address. This
    // holds even if an exception interrupts the work below.
    boolean isBreak = false;
    HostInfo delInfo = null;
    try {
      // 既存接続とインターネットアドレスが一致しているかチェック
      synchronized (this) {
        // Only addresses are compared, not ports, so a second connection from the same host always
        // counts as a reconnect.
        for (HostInfo hostInfo : clients) {
          if (hostInfo.getCallback().socket.getInetAddress().equals(
              socket.getInetAddress())) {
            isBreak = true;
            delInfo = hostInfo;
            break;
          }
        }

        // When there is a match the list cannot be empty, so this is the reconnect branch. The old
        // entry is swapped for a new handler before the old socket and looper are closed.
        if (isBreak && clients.size() != 0) {
          // 削除
          clients.remove(delInfo);

          // ユーザ情報を追加
          HostInfo info = new HostInfo();
          info.setCallback(new ClientHandler(socket));

          // 再接続であればリストに追加し、古いソケットとルーパーを閉じる
          clients.add(info);
          // Old resources are released only after the new entry is in the list; if closing throws,
          // the exception is caught below and the new entry stays.
          delInfo.getCallback().socket.close();
          delInfo.getCallback().handler.getLooper().quit();

          Log.e("ESVTCPMng", "UPDATE-->"
              + socket.getInetAddress().getHostAddress().toString());
        }

        // Runs for a first connection from this address; after the reconnect branch this block is
        // skipped.
        if (!isBreak || clients.size() == 0) {
          // 1024 * 200 = 204,800 bytes of send buffer, requested only for new addresses; the
          // reconnect branch leaves the socket's default.
          socket.setSendBufferSize(1024 * 200);
          // ユーザ情報を追加
          HostInfo info = new HostInfo();
          info.setCallback(new ClientHandler(socket));

          // 新規接続をリストに追加
          clients.add(info);
          for (HostInfo hostInfo : clients) {
            Log.e("ESVTCPMng", "ADD-->"
                + hostInfo.getCallback().socket.getInetAddress()
                    .getHostAddress().toString());
          }
        }
      }
    } catch (Exception e) {

      // Failures are only logged; the caller still gets the result based on whether a matching
      // address was found.
      Log.e("ESVTCPMng", "ADD FAIL");
    }

    try {
      return !isBreak;
    } catch (Throwable e) {
      throw new IllegalMonitorStateException();
    }
  }

  /**
   * クライアントリストを取得<br>
   * 
   * @return クライアントリスト
   */
  public Vector<HostInfo> getClients() {
    // Returns the live shared Vector, not a copy, so changes made by callers or by WriteTask's
    // failure cleanup are seen by everyone holding it.
    return clients;
  }

  /**
   * クライアントリストをクリア<br>
   * 
   * @return 成功した場合true
   */
  public boolean clearClients() {
    try {
      // Only empties the list; unlike closeAll, the sockets and handler threads of the removed
      // entries stay open.
      if (clients != null)
        clients.clear();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * すべてクローズ<br>
   * 
   * @return 常にtrue
   */
  public boolean closeAll() {
    // Each client has its own try, so an exception on one is swallowed and the loop moves on to
    // the next.
    for (HostInfo hostInfo : clients) {
      try {
        // Quitting the looper first stops that client's thread from handling any further posted
        // writes.
        hostInfo.getCallback().handler.getLooper().quit();
        if (!hostInfo.getCallback().socket.isClosed()) {

          // Output is shut down before the socket closes, so the peer sees end of stream.
          hostInfo.getCallback().socket.shutdownOutput();
          hostInfo.getCallback().output.close();
          hostInfo.getCallback().socket.close();
          hostInfo.getCallback().bufferedInput.close();
          hostInfo.getCallback().input.close();
        }
      } catch (Exception e1) {
      }
    }
    // Entries are cleared whether or not closing them succeeded.
    clients.clear();
    return true;
  }

  /**
   * クライアントとの通信を管理します。<br>
   */
  public class ClientHandler {
    private final String tag = "ClientRun";
    /**
     * Bound to this client's own HandlerThread; every write runs there, off the caller's thread.
     */
    private Handler handler;
    /**
     * True from the moment a write is posted until it completes; while it is set, send drops new
     * data instead of queuing it. A failed write leaves it true for good.
     */
    private boolean busy = false;
    /**
     * Time the last write was posted, in milliseconds; zero means nothing has been posted yet,
     * which disables the timeout check.
     */
    private long lastWriteTime = 0;
    /**
     * A single reusable task; sharing it works only because busy prevents a second post before run
     * finishes.
     */
    private WriteTask writeTask;

    public Socket socket;
    public OutputStream output;
    public InputStream input;
    public BufferedInputStream bufferedInput;

    /**
     * クライアントハンドラ生成<br>
     * 
     * @param socket
     *          クライアントから送信されたソケット
     */
    public ClientHandler(Socket socket) {

      // If getting the streams throws, the error is only logged and the stream fields stay null.
      writeTask = new WriteTask();
      try {
        // Each handler starts its own thread, so every connected client holds one thread until its
        // looper is quit.
        HandlerThread newThread = new HandlerThread(tag);
        newThread.start();
        handler = new Handler(newThread.getLooper());

        this.socket = socket;
        output = this.socket.getOutputStream();
        input = this.socket.getInputStream();
        bufferedInput = new BufferedInputStream(input);
      } catch (Exception e) {
        Log.e("ClientRunClientRun", "Exception socket Create");
      }
    }

    /**
     * クライアントに送信<br>
     * 
     * @param bytes
     *          クライアントに送信するデータ
     */
    public void send(byte[] bytes) {
      try {
        // Busy means the previous message is still being written; the new bytes are then
        // discarded, not queued.
        if (!busy) {
          synchronized (this) {
            busy = true;
            lastWriteTime = System.currentTimeMillis();

            writeTask.setData(bytes);
            handler.post(writeTask);
          }
        } else {
          Log.w("ClientRunClientRun", "TimeOut...");
          // A write posted more than 30,000 ms ago counts as stuck. For example, a write posted at
          // 1,000,000 and checked at 1,031,000 gives 31,000, so the connection is closed and its
          // thread stopped. The entry stays in the client list.
          if (lastWriteTime != 0
              && ((System.currentTimeMillis() - lastWriteTime) > 30000)) {
            Log.e("ClientRunClientRun",
                "TimeOut" + (System.currentTimeMillis() - lastWriteTime)
                    + " sec!!!");
            output.close();
            socket.close();
            handler.getLooper().quit();
          }
        }
      } catch (Exception e) {
        Log.e("ClientRunClientRun", "Exception");
      }
    }

    /**
     * クライアントにbinaryを送信する<br>
     */
    class WriteTask implements Runnable {
      private byte[] data;

      public void setData(byte[] data) {
        this.data = data;
      }

      @Override
      public void run() {
        try {
          // Runs on the handler thread; busy stays set for as long as this write blocks on a slow
          // peer.
          output.write(data);
          output.flush();
          // Cleared only on success, which lets send post the next message.
          busy = false;
        } catch (IOException e) {
          Log.e("ClientRun", "Write fail");
          e.printStackTrace();
          try {
            Log.e("ClientRun", "Close And ReceiveList Remove!!!");
            output.close();
            socket.close();
            handler.getLooper().quit();
            // Iterates over a copy, so removing from the shared list cannot disturb the loop.
            // Entries are matched by handler identity, not address, so a newer connection from the
            // same host is left in place.
            for (HostInfo hostInfo : new Vector<HostInfo>(clients)) {
              if (hostInfo.getCallback() == ClientHandler.this) {
                clients.remove(hostInfo);
                break;
              }
            }
          } catch (Exception e1) {
            Log.e("ClientRun", "close Err");
          }
          // Set after cleanup so later send calls never post to the quit looper; they go to the
          // timeout branch instead.
          busy = true;
        }

      }
    }
  } // ClientHandler end

}// ClientManager end
