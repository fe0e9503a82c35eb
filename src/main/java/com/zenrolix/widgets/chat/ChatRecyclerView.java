/*
 * A RecyclerView subclass that only forwards the XML-inflation constructor, so layouts can name
 * it.
 */
package com.zenrolix.widgets.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The list of chat messages. */
public class ChatRecyclerView extends RecyclerView {
  public ChatRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
