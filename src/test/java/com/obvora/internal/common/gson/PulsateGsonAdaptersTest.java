/*
 * Asserts how the custom Gson adapters behave, using the Gson built by the example class so both
 * files use identical registrations. Each test feeds in JSON and checks which concrete class each
 * value becomes. For the card attrs, inbox items and device body it also checks the exact JSON
 * written back.
 */
package com.obvora.internal.common.gson;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.obvora.internal.data.network.dto.request.updateuser.PulsateDeviceBody;
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO;
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOCard;
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOTalk;
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAdminHeaderWithMessageAttrsDTO;
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO;
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardCallToActionAttrsDTO;
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardHeadlineAttrsDTO;
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardImageAttrsDTO;
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardTableAttrsDTO;
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateEmptyAttrsDTO;
import com.obvora.internal.data.network.dto.response.location.PulsateGeofenceDTO;
import com.obvora.internal.features.fcm.notification.PulsateCardNotification;
import com.obvora.internal.features.fcm.notification.PulsateCardTalkNotification;
import com.obvora.internal.features.fcm.notification.PulsateNotification;
import com.obvora.internal.features.fcm.notification.PulsateSimpleNotification;
import com.obvora.internal.features.fcm.notification.PulsateTalkNotification;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;

public class PulsateGsonAdaptersTest {
    private final Gson gson = GsonAdaptersExample.gson();

    private static List<Class<?>> classes(List<?> items) {
        // Returns the runtime classes in list order, so one equals check covers both the subtype
        // picked for each element and their order.
        return items.stream().map(Object::getClass).collect(Collectors.toList());
    }

    @Test
    public void cardAttrsArePickedByKeysAndWrittenBackByType() {
        // the first key in the deserializer's order wins; an object with none of them is empty attrs
        String json = "[{\"admin\":\"Support\",\"text\":\"Hi\"},{\"text\":\"Rates\",\"rows\":[[\"a\"]]},"
                + "{\"image_url\":\"u\"},{\"rows\":[[\"Fee\",\"0\"]]},{\"destination\":\"d\"},{}]";
        List<PulsateCardAttrsDTO> attrs = gson.fromJson(json, GsonAdaptersExample.ATTRS_LIST);
        // The second object has both text and rows and is read as a headline, so text comes before
        // rows in the key order. When it is written back its rows are dropped and only the text
        // remains.
        assertEquals(List.of(PulsateCardAdminHeaderWithMessageAttrsDTO.class, PulsateCardHeadlineAttrsDTO.class,
                PulsateCardImageAttrsDTO.class, PulsateCardTableAttrsDTO.class,
                PulsateCardCallToActionAttrsDTO.class, PulsateEmptyAttrsDTO.class), classes(attrs));
        assertEquals("[{\"admin\":\"Support\",\"text\":\"Hi\"},{\"text\":\"Rates\"},{\"image_url\":\"u\"},"
                + "{\"rows\":[[\"Fee\",\"0\"]]},{\"destination\":\"d\"},{}]",
                gson.toJson(attrs, GsonAdaptersExample.ATTRS_LIST));
    }

    @Test
    public void inboxItemsAreCardsOrTalks() {
        // an unknown type is read as a talk and written back unchanged
        String json = "[{\"type\":\"card\"},{\"type\":\"talk\"},{\"type\":\"poll\"}]";
        List<PulsateFeedItemDTO> items = gson.fromJson(json, GsonAdaptersExample.INBOX_LIST);
        // The unknown poll type is read as a talk item yet written back as poll, so the original
        // type string is kept.
        assertEquals(List.of(PulsateFeedItemDTOCard.class, PulsateFeedItemDTOTalk.class, PulsateFeedItemDTOTalk.class),
                classes(items));
        assertEquals(json, gson.toJson(items, GsonAdaptersExample.INBOX_LIST));
    }

    @Test
    public void notificationClassIsPickedByKeys() {
        // dt wins over tg and gives the simple notification. tg with cg gives the combined
        // card-talk class, tg alone gives talk, cg alone gives card, and none of the keys gives
        // the base class.
        assertEquals(new PulsateSimpleNotification("url"), read("{\"dt\":\"url\",\"tg\":\"t1\"}"));
        assertEquals(new PulsateCardTalkNotification("t1", "c1"), read("{\"tg\":\"t1\",\"cg\":\"c1\"}"));
        assertEquals(new PulsateTalkNotification("t1"), read("{\"tg\":\"t1\"}"));
        assertEquals(new PulsateCardNotification("c1"), read("{\"cg\":\"c1\"}"));
        // This is exact class equality, so a subclass of the base class would fail the check.
        assertEquals(PulsateNotification.class, read("{\"title\":\"none of the keys\"}").getClass());
    }

    private PulsateNotification read(String json) {
        return gson.fromJson(json, PulsateNotification.class);
    }

    @Test
    public void geofenceTakesLatitudeFromSecondLocationElement() {
        PulsateGeofenceDTO geofence = gson.fromJson("{\"guid\":\"g1\",\"type\":\"circle\",\"name\":\"Branch\","
                + "\"radius\":10.7,\"location\":[-0.1276,51.5072]}", PulsateGeofenceDTO.class);
        // Expecting radius 10 from 10.7 shows the radius is cut to an integer, not rounded.
        // Latitude 51.5072 comes from the second location element and longitude -0.1276 from the
        // first.
        assertEquals(new PulsateGeofenceDTO("g1", "circle", "Branch", 10, 51.5072, -0.1276), geofence);
    }

    @Test
    public void deviceBodyWritesPermissionsOnlyWhenSet() {
        PulsateDeviceBody body = new PulsateDeviceBody("android", "en", "tok", "15", "4.2.0", "1.0", "UTC",
                true, null, false, null);
        // The two null arguments are left out of the written JSON while false is written, and the
        // keys come in the order shown.
        assertEquals("{\"type\":\"android\",\"language\":\"en\",\"token\":\"tok\",\"os_version\":\"15\","
                + "\"sdk_version\":\"4.2.0\",\"app_version\":\"1.0\",\"timezone\":\"UTC\",\"push_permission\":true,"
                + "\"background_location_permission\":false}", gson.toJson(body));
    }
}
