/*
 * Android Service that runs screen mirroring in the foreground and keeps its network objects in
 * static fields. On the first start, onStartCommand posts a notification whose tap re-sends this
 * service with NOTIFI_EXIT set to true, which stops it; it then creates a ScreenCapturer that
 * feeds frames to a TcpImageSender. onDestroy stops the capturer, clears NetLinkManager.mirroring
 * and broadcasts a mirror_off action. It calls release only when NetLinkManager.hotspotEnabled is
 * false. release detaches callbacks, closes TCP clients, stops servers, sends END through
 * commander and nulls those static references.
 */
package kr.co.valsator.navi.mediasharing.data;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.util.DeviceUtil;
import kr.co.valsator.navi.mediasharing.util.net.PacketBuilder;
import kr.co.valsator.navi.mediasharing.util.net.TcpImageSender;
import kr.co.valsator.navi.mediasharing.util.net.TcpServer;
import kr.co.valsator.navi.mediasharing.util.net.UdpImageSender;
import kr.co.valsator.navi.mediasharing.util.net.UdpServer;

public class MirroringService extends Service {
    /**
     * Static so release and other classes can reach the live objects without binding; they outlive
     * a service instance until release sets them to null.
     */
    public static PacketBuilder commander;
    public static TcpServer controller;
    public static ScreenCapturer session;
    public static UdpServer sender;
    public static UdpImageSender capture;
    public static TcpImageSender tcpClient;

    private Messenger messenger = new Messenger(
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Log.d("ESVService", "msg");
                    return false;
                }
            })
    );


    public static void release() {
        try {
            if(tcpClient != null) {
                // Cleared before closing so onIdle cannot reattach tcpClient to the session during
                // shutdown.
                tcpClient.setIdleListener((TcpImageSender.IdleListener) null);
                tcpClient.closeAllClients();
            }

            if(controller != null) {
                controller.setCallback(null);
                controller.stop();
            }

            if(capture != null) {
                sender.setCallback(null);
                sender.stop();
            }

            if(commander != null) {
                // Tells connected peers the session ended, using Command.END (code 0x02).
                commander.sendToAll(commander.buildCommand(Packet.Command.END));
            }

            // Nulling lets the next onStartCommand create a new commander, and lets
            // createTcpClient build a new TcpImageSender instead of reusing closed ones.
            sender = null;
            tcpClient = null;
            controller = null;
            commander = null;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * @TargetApi(API level) 해당 기능을 사용할 수 있는 API level을 명시한다.
     *
     *  Notification이란?
     *  시스템 UI를 이용하여 사용자에게 이벤트를 쉽게 알릴 수 있는 방법이다.
     *  예를 들어 Access메시지, 검색 이력 등 System 메시지들과 App에서 발생한 이벤트들을 알릴때 사용 한다.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, String channelId, int importance) {
        // The channel is shown to the user under the app's name.
        String appName = context.getString(R.string.app_name);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
        if(notificationManager != null)
        {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);

            // 같은 ID의 채널이 이미 있으면 생성 안함
            if(notificationChannel == null)
            {
                notificationChannel= new NotificationChannel(channelId, appName, importance);
                notificationChannel.setDescription("MIRRORING");
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    private ScreenCapturer.FrameCallback createTcpClient() {
        Log.e("ESVService", "DEBUG : workTCP");

        // One TcpImageSender is reused across service starts until release clears it; the idle
        // listener is attached only when the sender is built here.
        if(tcpClient == null) {
            tcpClient = new TcpImageSender();
            tcpClient.setIdleListener(new TcpImageSender.IdleListener() {
                @Override
                public void onIdle() {
                    // When the sender reports idle, it is set again as the session's frame
                    // callback, provided a session exists.
                    if(session != null) {
                        session.setFrameCallback(tcpClient);
                    }
                }
            });
        }
        return tcpClient;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("ESVService", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("ESVService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e("ESVService", "onDestroy");

        NetLinkManager.mirroring = false;

        // The network link is destroyed only when the top activity is none of the login, main or
        // maps screens, so mirroring that ends on those screens keeps NetLinkManager alive.
        String topName = DeviceUtil.getTopActivityName(getApplicationContext());
        if(!topName.equals("kr.co.valsator.navi.mediasharing.ui.view.LoginActivity") && !topName.equals("kr.co.valsator.navi.mediasharing.ui.view.MainActivity") && !topName.equals("kr.co.valsator.navi.mediasharing.ui.view.MapsActivity")) {
            NetLinkManager.getInstance().destroy(getApplicationContext());
        }

        Intent intent2 = new Intent();
        // Lets other components know that mirroring has stopped.
        intent2.setAction("kr.co.valsator.navi.mediasharing.mirror_off");
        sendBroadcast(intent2);

        this.stopForeground(true);

        try {
            // Uses the same lock as the session setup in onStartCommand, so a start cannot create
            // a session while this one is being cleared.
            synchronized (this) {
                if (session != null) {
                    session.setFrameCallback(null);
                    session.stop();
                }

                // With the hotspot on, the servers and senders stay alive for the next mirroring
                // start, but session is still cleared.
                if(!NetLinkManager.hotspotEnabled) {
                    release();
                }
                session = null;

            }
        } catch (Exception e) {
            Log.e("ESVService", "onDestroy fail");
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The extra arrives when the user taps the notification, and stopService then ends
            // this service. A null intent, as a sticky restart can deliver, throws here and lands
            // in the catch below.
            boolean notifiExt = intent.getBooleanExtra("NOTIFI_EXIT", false);
            Log.d("ESVService", "notifi : " + notifiExt);
            if(notifiExt) {
                stopService(intent);
            }

            synchronized (this) {
                // Setup runs only when no session exists, so repeated start commands during
                // mirroring create neither a second capturer nor a second notification.
                if(session == null) {
                    Intent notifiIntent = new Intent(this, MirroringService.class);
                    notifiIntent.putExtra("NOTIFI_EXIT", true);
                    PendingIntent pendingIntent = PendingIntent.getService(this, 0, notifiIntent, 0);

                    // This channel id must match CHANNEL_ID below, because from Oreo on the
                    // notification is shown through the channel registered there.
                    Notification notification = new NotificationCompat.Builder(this, "MIRROR_8837")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("미디어셰어링 중입니다.")
                            .setContentText("클릭하시면 종료합니다.")
                            .setContentIntent(pendingIntent)
                            .build();

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) { // Oreo 버전 이상 부터 Channel 등록 필요
                        String CHANNEL_ID = "MIRROR_8837"; // 구분 하기 위한 Channel ID
                        int importance = NotificationManager.IMPORTANCE_LOW;   // 알림 중요도
                        createNotificationChannel(getApplicationContext(), CHANNEL_ID, importance);
                    }

                    // Runs the service in the foreground with this notification;
                    // stopForeground(true) in onDestroy removes it.
                    startForeground(8837, notification);

                    if (commander == null) {
                        commander = new PacketBuilder();
                    }

                    // The frame callback is set before start2, so frames go to the TCP sender from
                    // the moment capture starts.
                    session = new ScreenCapturer(this);
                    session.setFrameCallback(createTcpClient());
                    session.start2();
                }
            }
        } catch (Exception e) {
            // Any setup failure asks NetLinkManager for a restart and tells the user to start
            // mirroring again.
            NetLinkManager.getInstance().requestRestart();
            Toast.makeText(getApplicationContext(), "미러링 에러. 미러링을 다시 실행해 주세요.",Toast.LENGTH_SHORT).show();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
