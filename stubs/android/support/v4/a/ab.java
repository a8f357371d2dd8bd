// Stand-in for the Android support library's NotificationCompat (shrunk name android.support.v4.a.ab);
// its builder c hands on to the platform's Notification.Builder.
package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class ab {
    public static class c {
        private final Notification.Builder builder;

        public c(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        // setSmallIcon
        public c a(int icon) { builder.setSmallIcon(icon); return this; }

        // setContentTitle
        public c a(CharSequence title) { builder.setContentTitle(title); return this; }

        // setContentText
        public c b(CharSequence text) { builder.setContentText(text); return this; }

        // setContentIntent
        public c a(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        // build
        public Notification a() { return builder.build(); }
    }
}
