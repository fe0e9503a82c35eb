/*
 * The fragment on screen registers itself in a static field between onResume and onPause, so
 * refreshMessages reaches only a resumed instance. Each refresh fetches the messages and rebuilds
 * the list with one line per message. A failed fetch or an empty list gets a single explanatory
 * line instead, and a successful fetch passes the unread count to the activity shell.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.ControllerFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.BackendClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Lists the user's messages from the bank; the number unread becomes the notification count.
 */
public class MessagesFragment extends ControllerFragment {
    private static MessagesFragment shown;

    private LinearLayout list;

    /** Reloads the messages of the fragment on screen, if any. */
    public static void refreshMessages() {
        if (shown != null) {
            shown.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.banking_messages_fragment, container, false);
        list = view.findViewById(R.id.banking_messages_list);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        shown = this;
        refresh();
    }

    @Override
    public void onPause() {
        shown = null;
        super.onPause();
    }

    @Override
    public void refresh() {
        BackendClient.get("messages", (status, body) -> {
            // The response may arrive after the view is gone or the fragment is detached; it is
            // dropped then, since getString and inflation need an attached fragment.
            if (list == null || !isAdded()) {
                return;
            }
            // Clearing the list first keeps repeated refreshes from appending duplicates.
            list.removeAllViews();
            if (status != 200) {
                addLine(getString(R.string.banking_messages_unavailable));
                return;
            }
            for (JsonElement element : body.getAsJsonArray("messages")) {
                JsonObject message = element.getAsJsonObject();
                addLine(message.get("subject").getAsString() + "\n" + message.get("body").getAsString());
            }
            // This is checked after the loop: an empty messages array adds no children, so the
            // empty text shows.
            if (list.getChildCount() == 0) {
                addLine(getString(R.string.banking_messages_empty));
            }
            // Only a 200 response updates the count; a failure leaves it as it was.
            IFSActivityController.setNewNotificationCount(body.get("unread").getAsInt());
        });
    }

    private void addLine(String text) {
        TextView line = (TextView) getLayoutInflater().inflate(R.layout.banking_message_item, list, false);
        line.setText(text);
        list.addView(line);
    }
}
