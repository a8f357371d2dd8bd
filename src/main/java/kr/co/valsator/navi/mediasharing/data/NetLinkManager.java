/*
 * Drives a screen-sharing session from one lazily created instance, with most of its state kept in
 * static flags that other classes can read. requestScreenCapture must come first, because it sets
 * the activity, the MirroringService intent and the MediaProjectionManager. createMediaProjection,
 * startMirroring and stopMirroring then use them. startHotspot prepares the access point through
 * reflective WifiManager calls and starts the UDP and TCP receiver threads, while startNetLink and
 * stopNetLink manage the TCP server callback and the broadcast sender. Commands go to all clients
 * through one PacketBuilder, and reset or destroy stop the receivers and close the
 * TcpClientManager clients.
 */
package kr.co.valsator.navi.mediasharing.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.data.Packet.Command;
import kr.co.valsator.navi.mediasharing.util.DeviceUtil;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;
import kr.co.valsator.navi.mediasharing.util.net.BroadcastSender;
import kr.co.valsator.navi.mediasharing.util.net.PacketBuilder;
import kr.co.valsator.navi.mediasharing.util.net.TcpClientManager;
import kr.co.valsator.navi.mediasharing.util.net.TcpReceiver;
import kr.co.valsator.navi.mediasharing.util.net.TcpServer;
import kr.co.valsator.navi.mediasharing.util.net.ThreadWorker;
import kr.co.valsator.navi.mediasharing.util.net.UdpReceiver;

public class NetLinkManager {
    private static NetLinkManager instance;
    /**
     * Set only by requestScreenCapture and cleared by destroy. createMediaProjection dereferences
     * it, so calling it with no prior request throws NullPointerException.
     */
    private MediaProjectionManager projectionManager = null;
    /**
     * Set by requestRestart so that the next requestScreenCapture rebuilds the intent and manager
     * even for the same activity; that call clears it again.
     */
    private boolean restartRequested = false;

    public static int STATE_STARTING = 10;
    public static int STATE_RUNNING = 11;
    public static int STATE_STOPPING = 12;
    public static int STATE_ERROR = 13;
    public static int STATE_IDLE = 14;

    public static int captureMode = 2;

    /**
     * mirroring is true between startMirroring and stopMirroring, and destroy does nothing while
     * it is true.
     */
    public static boolean mirroring;
    public static boolean hotspotEnabled;
    public static boolean serverRunning;
    public static boolean broadcasting;
    public static boolean projectionActive;

    private PreferenceHelper prefs;

    private PacketBuilder commandSender;
    private static Activity activity;
    public static Intent projectionIntent;

    /**
     * Replaced wholesale by refreshHosts and then pruned from background threads in pingHosts,
     * which lock the list for each removal.
     */
    public static ArrayList<String> connectedHosts = new ArrayList<>();

    /**
     * Receivers created and started by each startHotspot call and stopped by reset or destroy.
     */
    private UdpReceiver listenerThread;

    private TcpReceiver clientThread;

    private NetLinkManager() {}

    /**
     * Scans only the methods declared on the runtime class of the WifiManager, not inherited ones.
     * It returns the first method whose name matches, or null when none does, so overloads are not
     * told apart.
     */
    private static Method findMethodByName(String methodName, WifiManager wifiManager) {
        Method[] methods = wifiManager.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Created on the first call; the method itself is synchronized, so every caller gets the same
     * instance.
     */
    public static synchronized NetLinkManager getInstance() {
        if (null == instance) {
            synchronized (NetLinkManager.class) {
                if (instance == null) {
                    instance = new NetLinkManager();
                }
            }
        }
        return instance;
    }


    /**
     * resultCode and data should come from the screen-capture request with code 100 started by
     * requestScreenCapture. The resulting projection is stored in the static
     * ScreenCapturer.projection, which ScreenCapturer.startCapture needs to be non-null.
     */
    public void createMediaProjection(int resultCode, Intent data) {
        ScreenCapturer.projection
                = projectionManager.getMediaProjection(resultCode, data);
    }

    /**
     * Returns null when the method is absent or its invocation throws, so callers must handle a
     * missing configuration.
     */
    public static WifiConfiguration getWifiApConfiguration(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String methodName = "getWifiApConfiguration";
        Method method = findMethodByName(methodName, wifiManager);
        if (method != null) {
            try {
                return (WifiConfiguration) method.invoke(wifiManager);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The system dialog's result arrives in the activity's onActivityResult with request code 100
     * and has to be passed to createMediaProjection.
     */
    public void requestScreenCapture(Activity context) {
        Log.d("NetLink", "mActivity : " + activity + " activity : " + context);
        boolean sameActivity = activity != null && context.equals(activity);
        // && binds tighter than ||, so state is rebuilt when no intent exists yet, when a restart
        // was requested, or when the caller is a different activity while not mirroring. For
        // example, a new activity calling during mirroring reuses the old intent and activity.
        if (projectionIntent == null || restartRequested || !sameActivity && !mirroring) {
            projectionIntent = new Intent(context, MirroringService.class);
            activity = context;
            projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            restartRequested = false;
        }
        captureMode = 2;
        Intent intent = projectionManager.createScreenCaptureIntent();
        context.startActivityForResult(intent, 100);
    }

    /**
     * Does nothing while mirroring is true. Otherwise all steps run inside one try, so an
     * exception in any step skips the steps after it and is only printed.
     */
    public void destroy(Context context) {
        Log.d("NetLink", "destroyNetLink" + mirroring);
        if (!mirroring) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    disableHotspot(context);
                }
                activity = null;
                projectionManager = null;
                restartRequested = false;
                hotspotEnabled = false;
                projectionIntent = null;
                projectionActive = false;
                if (listenerThread != null) listenerThread.stopReceiving();
                if (clientThread != null) clientThread.stopReceiving();
                stopBroadcast();
                MirroringService.release();
                TcpClientManager.getInstance().closeAll();
                TcpClientManager.getInstance().clearClients();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setHotspotEnabled(boolean enabled) {
        hotspotEnabled = enabled;
    }


    /**
     * Creates the PacketBuilder on first use and keeps it. Returns false if building or sending
     * throws and true otherwise, so true only means no exception was raised.
     */
    public boolean dispatchCommand(Command command) {
        try {
            if (commandSender == null) {
                commandSender = new PacketBuilder();
            }
            byte[] packet = commandSender.buildCommand(command);
            commandSender.sendToAll(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void requestRestart() {
        restartRequested = true;
    }

    /**
     * Relies on activity and projectionIntent from requestScreenCapture; if they are null, this
     * throws NullPointerException before START is sent.
     */
    public void startMirroring() {
        mirroring = true;
        activity.startService(projectionIntent);
        dispatchCommand(Command.START);
    }

    public boolean startHotspot(Context context) {
        hotspotEnabled = true;
        WifiConfiguration wifiConfiguration = getWifiApConfiguration(context);
        String wifiName = "";
        String wifiPass = "";
        if (wifiConfiguration != null) {
            wifiName = wifiConfiguration.SSID;
            wifiPass = wifiConfiguration.preSharedKey;
        }
        prefs = new PreferenceHelper(context);
        // Here the fallback for default_ssid is the empty string, whereas configureHotspot falls
        // back to R.string.hotspot_ssid.
        String defaultSSID = prefs.getString("default_ssid", "");
        boolean userEntered = prefs.getBoolean("hot_spot_set", false);
        // True only when the user has not entered their own settings and the current SSID or key
        // differs from the defaults. When both match the live configuration, this is false and the
        // hotspot is reconfigured only if it is not in state 13.
        boolean setSsidUserPw = (!wifiName.equals(defaultSSID) || !wifiPass.equals(context.getString(R.string.hotspot_key))) && !userEntered;
        // 13: access point enabled
        if (DeviceUtil.getWifiApState(context) != 13 || setSsidUserPw) {
            configureHotspot(context);
        }
        // Each call creates and starts new receiver threads and overwrites the references to
        // earlier ones.
        listenerThread = new UdpReceiver(context);
        listenerThread.start();
        clientThread = new TcpReceiver(context);
        clientThread.start();
        return hotspotEnabled;
    }


    /**
     * Needs the same activity and intent as startMirroring, and sends STOP to all clients after
     * stopping the service.
     */
    public void stopMirroring() {
        mirroring = false;
        activity.stopService(projectionIntent);
        dispatchCommand(Command.STOP);
    }


    /**
     * Unlike destroy, this runs even while mirroring, and it leaves the activity, projection
     * intent and projection manager as they are.
     */
    public void reset(Context context) {
        connectedHosts.clear();
        hotspotEnabled = false;
        if (listenerThread != null) listenerThread.stopReceiving();
        if (clientThread != null) clientThread.stopReceiving();
        stopBroadcast();
        TcpClientManager.getInstance().closeAll();
        TcpClientManager.getInstance().clearClients();
    }



    /**
     * Calls getWifiApState through reflection with setAccessible and returns -1 when the method is
     * missing or the call fails. Only the three reflective exceptions are caught, so others
     * propagate.
     */
    public int getWifiApState(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifi.getClass().getDeclaredMethod("getWifiApState");
            method.setAccessible(true);
            int actualState = (Integer) method.invoke(wifi, (Object[]) null);
            return actualState;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean isHotspotEnabled() {
        return hotspotEnabled;
    }

    /**
     * Counts TcpClientManager clients, not the ARP-derived connectedHosts list.
     */
    public boolean hasConnectedHosts() {
        return TcpClientManager.getInstance().getClients().size() > 0;
    }

    /**
     * Works only below Oreo, and returns false on newer versions or when any reflective step
     * throws. If the access point is off, station Wi-Fi is disabled and the access point is
     * enabled with a null configuration. Only then is the current configuration read back, edited
     * and written.
     */
    public boolean configureHotspot(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                PreferenceHelper prefs = new PreferenceHelper(context);
                String defaultSSID = prefs.getString("default_ssid", context.getString(R.string.hotspot_ssid));
                boolean userEntered = prefs.getBoolean("hot_spot_set", false);

                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                Method isWifiApEnabledMethod = wifiManager.getClass().getMethod("isWifiApEnabled");
                Method setWifiApEnabledMethod = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                Method getWifiApConfigurationMethod = wifiManager.getClass().getMethod("getWifiApConfiguration");
                Method setWifiApConfigurationMethod = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);

                boolean enabled = (Boolean) isWifiApEnabledMethod.invoke(wifiManager);
                if (!enabled) {
                    wifiManager.setWifiEnabled(false);
                    setWifiApEnabledMethod.invoke(wifiManager, null, true);
                }
                WifiConfiguration wifiConfiguration = (WifiConfiguration) getWifiApConfigurationMethod.invoke(wifiManager);
                Log.d("NetLink", "setUserInfo : " + userEntered);

                // Without user-entered settings, the SSID and key are forced to the defaults, the
                // same ones that startHotspot compares against.
                if (!userEntered) {
                    wifiConfiguration.SSID = defaultSSID;
                    wifiConfiguration.preSharedKey = context.getString(R.string.hotspot_key);
                }
                // These settings apply even when the user entered their own: the SSID is not
                // hidden, and WPA_PSK becomes the only allowed key management.
                wifiConfiguration.hiddenSSID = false;
                wifiConfiguration.allowedKeyManagement.clear();
                wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

                setWifiApConfigurationMethod.invoke(wifiManager, wifiConfiguration);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads /proc/net/arp line by line, splits each line on runs of spaces and adds the first
     * field of every line to the result, whether or not the fourth field looks like a MAC. The MAC
     * check only drives the console output. Any exception, such as a line with fewer than four
     * fields, ends the reading and returns what was collected so far.
     */
    public ArrayList<String> readArpTable() {
        ArrayList<String> hostList = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            int count = 0;
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");
                if (splitted != null) {
                    String ip = splitted[0];
                    hostList.add(ip);
                    String mac = splitted[3];
                    System.out.println("Mac : Outside If " + mac);
                    if (mac.matches("..:..:..:..:..:..")) {
                        count = count + 1;
                        System.out.println("Mac : " + mac + " IP Address : " + ip);
                        System.out.println("Mac_Count  " + count + " MAC_ADDRESS  " + mac);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hostList;
    }

    /**
     * Below Oreo only; turns the access point off through reflective setWifiApEnabled with a null
     * configuration and prints any failure.
     */
    public void disableHotspot(Context context) {
        if (!DeviceUtil.isOreoOrLater()) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            try {
                Method method = wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                method.invoke(wifi, null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces connectedHosts with a new list, so code holding the old reference no longer sees
     * changes. pingHosts prunes in the background, so on return the list still holds every ARP
     * entry.
     */
    public void refreshHosts()
    {
        connectedHosts = readArpTable();
        pingHosts();
    }

    /**
     * One thread per host tries TCP port 40001 with a 1 s timeout; hosts that fail are removed
     * from connectedHosts. The loop runs over a copy, so the removals do not disturb it.
     */
    public void pingHosts() {
        for (final String host : new ArrayList<>(connectedHosts)) {
            Log.d("NetLink", "Conn list : " + host);
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    try {
                        Socket socket;
                        InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(host), 40001);
                        socket = new Socket();
                        socket.setKeepAlive(true);
                        socket.setSoLinger(true, 0);
                        socket.connect(socketAddress, 1000);
                        // Reached only if connect succeeded within the timeout; any failure leaves
                        // success false, and the host is then removed.
                        success = true;
                        socket.close();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (SocketException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    takeAction(success);
                }

                private void takeAction(boolean success) {
                    if (!success) {
                        // Each probe thread removes its host under the list's lock, because
                        // several threads can finish at the same time.
                        synchronized (connectedHosts) {
                            connectedHosts.remove(host);
                        }
                        Log.d("NetLink", "remove : " + host);
                    }
                }
            })).start();
        }
    }


    /**
     * The server is only started once, but startBroadcast still runs on every call. That means
     * BroadcastSender starts again whenever broadcasting was false.
     */
    public boolean startNetLink() {
        if (!serverRunning) {
            // Each result from TcpServer is cast to Socket and passed to
            // TcpClientManager.addClient.
            TcpServer.getInstance().setCallback(new ThreadWorker.Callback() {
                @Override
                public void onResult(Object o) {
                    TcpClientManager.getInstance().addClient((Socket) o);
                }
            });
        }
        startBroadcast();
        // Must follow startBroadcast, because startBroadcast only starts the sender while the flag is
        // still false.
        broadcasting = true;
        serverRunning = true;
        return true;
    }

    /**
     * Resumes the BroadcastSender only when broadcasting is false, and leaves setting the flag to
     * the caller, as startNetLink does.
     */
    public void startBroadcast() {
        if (!broadcasting) {
            BroadcastSender.getInstance().resume();
        }
    }


    /**
     * Clears the flag after stopping, so the next startBroadcast or startNetLink resumes the
     * sender.
     */
    public void stopBroadcast() {
        if (broadcasting) {
            BroadcastSender.getInstance().stop();
            broadcasting = false;
        }
    }

    /**
     * Clears serverRunning, so the next startNetLink registers a fresh callback with TcpServer.
     */
    public void stopNetLink() {
        if (serverRunning) {
            TcpServer.getInstance().stop();
            serverRunning = false;
        }
        if (broadcasting) {
            stopBroadcast();
        }
    }

}
