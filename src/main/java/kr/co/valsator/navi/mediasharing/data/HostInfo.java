/*
 * Holds one peer's address, name, MAC address, label, connection flag, timestamp and the
 * TcpClientManager.ClientHandler tied to it. String fields start empty rather than null, and they
 * can be read directly or set through setters.
 */
package kr.co.valsator.navi.mediasharing.data;

import kr.co.valsator.navi.mediasharing.util.net.TcpClientManager;

public class HostInfo {
    /**
     * Null until setCallback is called.
     */
    private TcpClientManager.ClientHandler callback;
    /**
     * Zero until setTimestamp is called; nothing in this class updates it on its own.
     */
    private long timestamp = 0;
    private boolean connected = false;
    private boolean ready = false;
    /**
     * Public fields, so getAddress and a direct read of address return the same value.
     */
    public String address = "";
    public String name = "";
    public String macAddress = "";
    public String label = "";

    public TcpClientManager.ClientHandler getCallback() {
        return callback;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCallback(TcpClientManager.ClientHandler callback) {
        this.callback = callback;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getAddress() {
        return address;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
