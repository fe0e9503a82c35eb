/*
 * Picks the attachment class from the "type" field, then parses the whole object into that class.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.zenrolix.FilesMessageAttachment
import com.zenrolix.MessageAttachmentImpl
import com.zenrolix.SingleChoiceAttachmentImpl
import com.zenrolix.androidsdk.chat.MessageAttachment
import java.lang.reflect.Type

/**
 * Reads a message attachment as the class its "type" names.
 */
class MessageAttachmentCustomParser : JsonDeserializer<MessageAttachmentImpl> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): MessageAttachmentImpl? {
        if (json == null || !json.isJsonObject) return null
        // The type is read through the context, so any enum adapter registered there applies; a
        // missing "type" gives null.
        val type = context.deserialize<MessageAttachment.Type>(json.asJsonObject.get("type"), MessageAttachment.Type::class.java)
        // For UNKNOWN, null or any other type, a bare MessageAttachmentImpl holding just that type
        // is returned, and no other field is read.
        val target = when (type) {
            MessageAttachment.Type.FILES -> FilesMessageAttachment::class.java
            MessageAttachment.Type.SINGLE_CHOICE, MessageAttachment.Type.SINGLE_CHOICE_RESPONSE -> SingleChoiceAttachmentImpl::class.java
            else -> return MessageAttachmentImpl(type)
        }
        // Parses with a new default Gson rather than the context, so adapters registered on the
        // context do not apply to the attachment's fields.
        val attachment = Gson().fromJson(json, target)
        val typeField = MessageAttachmentImpl::class.java.getDeclaredField("type")
        typeField.isAccessible = true
        // Overwrites whatever the default parse stored, so the attachment keeps the type resolved
        // above. getDeclaredField on MessageAttachmentImpl also reaches the field on subclass
        // instances.
        typeField.set(attachment, type)
        return attachment
    }
}
