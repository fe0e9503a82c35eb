/*
 * Example that plays the watch against the phone's WearMessageListenerService. It sets up
 * WorkManager on a real single-thread executor, signs in, and connects a watch node, then calls
 * onMessageReceived directly for each message. It prints each reply, taken either from the message
 * client's sent list or from a data item at a known path.
 */
package com.banking.bankinglibrary.wearplugin;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.banking.bankinglibrary.ShellTestSupport;
import com.banking.bankinglibrary.wearplugin.services.WearMessageListenerService;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Example that plays the watch: the user signs in on the phone, then the watch (a node of the
 * Wearable stand-in) pings, asks for permission, the balance and the checking transactions, and
 * sends a path the phone does not know; it prints what it sends and what the phone answers.
 * Run alone: mvn -q -B test -Dtest=WatchExample
 */
@RunWith(RobolectricTestRunner.class)
public class WatchExample {

    private final Context context = RuntimeEnvironment.getApplication();
    private WearMessageListenerService phone;

    @Test
    public void playTheWatch() {
        // PRESERVE_EXECUTORS keeps the configured single-thread executor, so work runs off the
        // test thread; this is why every reply is awaited with waitFor.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build(),
            WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        ShellTestSupport.signIn(ShellTestSupport.launch(), ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        // The node carries the capability string the phone's replies are addressed by.
        Wearable.connectNode(new Node("watch-1"), "ncr_banking_wear_capability");
        phone = Robolectric.buildService(WearMessageListenerService.class).create().get();

        send("/ping", "");
        printReply();
        // Permission is answered with the /balance data item rather than a message, so the next
        // step reads that item under the "accounts" key.
        send("/setPermission", "");
        printData("/balance", "accounts");
        send("/getTransaction", "CHECKING");
        printData("/transactions", "transactions");
        send("/getStatement", "");
        printReply();
    }

    private void send(final String path, final String data) {
        System.out.println("watch -> phone " + path + (data.isEmpty() ? "" : " " + data));
        phone.onMessageReceived(new MessageEvent("watch-1", path, data.getBytes(StandardCharsets.UTF_8)));
    }

    private void printReply() {
        // The sent count is taken before waiting, so the reply is the first new message, at index
        // count.
        final int count = Wearable.getMessageClient(context).getSentMessages().size();
        ShellTestSupport.waitFor(() -> Wearable.getMessageClient(context).getSentMessages().size() > count);
        final MessageEvent reply = Wearable.getMessageClient(context).getSentMessages().get(count);
        final byte[] data = reply.getData();
        System.out.println("phone -> watch " + reply.getPath()
            + (data.length == 4 ? " code " + ByteBuffer.wrap(data).getInt() : ""));
    }

    private void printData(final String path, final String key) {
        // Waits until the phone has put a data item at the path, then prints each map in its list
        // under key.
        ShellTestSupport.waitFor(() -> Wearable.getDataClient(context).getDataItem(path) != null);
        System.out.println("phone -> watch data " + path);
        for (final DataMap item : Wearable.getDataClient(context).getDataItem(path).getDataMapArrayList(key)) {
            System.out.println("  " + item);
        }
    }
}
