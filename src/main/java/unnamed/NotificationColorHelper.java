/*
 * Finds the text colour the system uses for notification titles. It builds a throwaway
 * notification, inflates its content view into a detached LinearLayout and reads the default
 * colour of the title TextView. isColorSimilar lets callers compare that colour with another one
 * by distance in RGB space.
 */
package unnamed;

import androidx.core.app.NotificationCompat;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NotificationColorHelper {
    public static boolean isColorSimilar(int color1, int color2) {
        color1|=0xFF000000;
        color2|=0xFF000000;
        int diffR=Color.red(color1)-Color.red(color2);
        int diffG=Color.green(color1)- Color.green(color2);
        int diffB=Color.blue(color1)- Color.blue(color2);
        // This is the Euclidean distance between the colours in RGB. Black against white gives
        // about 441.7, which is not similar. Two colours that differ by 100 in every channel give
        // about 173.2, which is similar.
        return Math.sqrt(diffR*diffR+diffG*diffG+diffB*diffB)<180.d;
    }

    public static int getNotificationTextColor(Context context){//通知栏文字颜色
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
        final String title="title";
        nb.setContentIntent((PendingIntent) null).setContentTitle(title).setContentText("content");
        Notification notification=nb.build();
        LinearLayout root=new LinearLayout(context);
        int version = Build.VERSION.SDK_INT;
        ViewGroup layoutview;
        // Below API 24 the built notification still carries a contentView. From API 24 on, the
        // view is recreated through recoverBuilder.
        if(version<24) {//7.0为24
            layoutview=(ViewGroup)notification.contentView.apply(context, root);
        }else {
            layoutview = (ViewGroup)Notification.Builder.recoverBuilder(context,notification).createContentView().apply(context, root);
        }
        return getTitleTextColor(layoutview);
    }
    private static int getTitleTextColor(ViewGroup layoutview) {
        // White is returned when the inflated layout has no TextView with the title id.
        int color=Color.WHITE;
        View view = layoutview.findViewById(android.R.id.title);
        if(view instanceof TextView) {
            TextView titleview=(TextView)view;
            ColorStateList cl=titleview.getTextColors();
            color=cl.getDefaultColor();
        }
        return color;
    }
}
