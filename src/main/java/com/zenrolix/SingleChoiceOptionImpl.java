package com.zenrolix;

import com.zenrolix.androidsdk.chat.SingleChoiceAttachment;
import com.zenrolix.androidsdk.chat.SingleChoiceOption;

public class SingleChoiceOptionImpl implements SingleChoiceOption {

  @rk.c_2("text")
  private String text;

  @rk.c_2("value")
  private String value;

  @Override
  public SingleChoiceAttachment asSingleChoiceResponse() {
    // The attachment constructor takes value first and text second.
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
    // The label reads SingleChoiceOptionInternal, not this class's name.
    return "SingleChoiceOptionInternal{"
        + "text='" + text + '\''
        + ", value='" + value + '\''
        + '}';
  }
}
