/*
 * One option of a single-choice chat attachment, parsed by Gson from "text" and "value", that can
 * turn itself into the attachment sent back as the answer.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.SingleChoiceAttachment;
import com.zenrolix.androidsdk.chat.SingleChoiceOption;

public class SingleChoiceOptionImpl implements SingleChoiceOption {

  @com.google.gson.annotations.SerializedName("text")
  private String text;

  @com.google.gson.annotations.SerializedName("value")
  private String value;

  @Override
  public SingleChoiceAttachment asSingleChoiceResponse() {
    // Passes value first, then text.
    return new SingleChoiceAttachmentImpl(value, text);
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "SingleChoiceOptionInternal{"
        + "text='" + text + '\''
        + ", value='" + value + '\''
        + '}';
  }
}
