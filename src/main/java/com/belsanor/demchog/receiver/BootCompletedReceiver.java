/*
 * Starts DownloadService when a broadcast arrives and the database still holds books loaded as
 * downloading.
 */
package com.belsanor.demchog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.service.DownloadService;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.List;

public class BootCompletedReceiver extends BroadcastReceiver {

    private final String TAG = BootCompletedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is logged but not checked, so any broadcast routed here triggers the same
        // work.
        MessageUtils.Log.d(TAG, "onReceive " + intent.getAction());

        List<Book> list = Book.loadDownloadingBooks();
        if (list != null && list.size() > 0) {
            // From Android 8.0, background apps must use startForegroundService, after which the
            // service has to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, DownloadService.class));
            } else {
                DownloadService.startService(context);
            }
        }

    }

}
