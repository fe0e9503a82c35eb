/*
 * Builds the one Gson configuration the adapter tests share and runs sample JSON through it,
 * printing what each adapter reads and writes. Card attrs and inbox items get both a deserializer
 * and a serializer. Notifications and geofences are only read here, and the device body is only
 * written. run has no asserts, so it fails only if Gson throws.
 */
package com.obvora.internal.common.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obvora.internal.data.network.dto.request.updateuser.PulsateDeviceBody;
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO;
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO;
import com.obvora.internal.data.network.dto.response.location.PulsateGeofenceDTO;
import com.obvora.internal.features.fcm.notification.PulsateNotification;
import java.lang.reflect.Type;
import java.util.List;
import org.junit.Test;

/** Registers the Gson adapters on one Gson and round-trips JSON through them. */
public class GsonAdaptersExample {
    /**
     * The TypeTokens keep the list's element type, so Gson applies the registered element adapter
     * to each item; the test class reuses both.
     */
    static final Type ATTRS_LIST = new TypeToken<List<PulsateCardAttrsDTO>>() {}.getType();
    static final Type INBOX_LIST = new TypeToken<List<PulsateFeedItemDTO>>() {}.getType();

    static Gson gson() {
        // For a type given both a deserializer and a serializer, Gson reads with one and writes
        // with the other.
        return new GsonBuilder()
                .registerTypeAdapter(PulsateCardAttrsDTO.class, new PulsateCardAttrsDeserializer())
                .registerTypeAdapter(PulsateCardAttrsDTO.class, new PulsateCardAttrsSerializer())
                .registerTypeAdapter(PulsateFeedItemDTO.class, new PulsateInboxItemDeserializer())
                .registerTypeAdapter(PulsateFeedItemDTO.class, new PulsateInboxItemSerializer())
                .registerTypeAdapter(PulsateNotification.class, new PulsateNotificationDeserializer())
                .registerTypeAdapter(PulsateGeofenceDTO.class, new PulsateGeofenceDeserializer())
                .registerTypeAdapter(PulsateDeviceBody.class, new PulsateJsonNullableAdapter())
                .create();
    }

    @Test
    public void run() {
        Gson gson = gson();
        String attrsJson = "[{\"admin\":\"Support\",\"text\":\"Welcome\"},{\"text\":\"Rates\"},"
                + "{\"image_url\":\"https://example.com/a.png\"},{\"rows\":[[\"Fee\",\"0.00\"]]},"
                + "{\"destination\":\"app://offers\"},{}]";
        // Each sample object carries different keys, so each element is read as a different attrs
        // class, the empty last object included.
        List<PulsateCardAttrsDTO> attrs = gson.fromJson(attrsJson, ATTRS_LIST);
        System.out.println("card attrs:   " + attrs);
        System.out.println("  written:    " + gson.toJson(attrs, ATTRS_LIST));

        List<PulsateFeedItemDTO> inbox = gson.fromJson("[{\"type\":\"card\"},{\"type\":\"talk\"}]", INBOX_LIST);
        System.out.println("inbox:        " + inbox);
        System.out.println("  written:    " + gson.toJson(inbox, INBOX_LIST));

        // Each payload prints the simple name of the notification class its keys select, down to
        // the empty object.
        for (String push : new String[] {"{\"dt\":\"url\"}", "{\"tg\":\"t1\",\"cg\":\"c1\"}",
                "{\"tg\":\"t1\"}", "{\"cg\":\"c1\"}", "{}"}) {
            System.out.println("notification: " + push + " -> "
                    + gson.fromJson(push, PulsateNotification.class).getClass().getSimpleName());
        }

        System.out.println("geofence:     " + gson.fromJson("{\"guid\":\"g1\",\"type\":\"circle\",\"name\":\"Branch\","
                + "\"radius\":150,\"location\":[-0.1276,51.5072]}", PulsateGeofenceDTO.class));

        // The two trailing nulls show how unset fields are written.
        PulsateDeviceBody body = new PulsateDeviceBody("android", "en", "push-token", "15", "4.2.0", "1.0",
                "Europe/London", true, false, null, null);
        System.out.println("device body:  " + gson.toJson(body));
    }
}
