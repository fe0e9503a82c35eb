/*
 * Gson model of one engagement as the server describes it: id, platform, channel URL, site,
 * visitor status, operator, media, capabilities and transferable sites. The platform checks
 * compare the raw platform string. The operator's media are derived from its single media_type
 * through getAllowedMediaTypes. setOperatorPictureUrl swaps in a rebuilt operator instead of
 * changing the old one, and equals and hashCode cover the same nine fields.
 */
package com.zenrolix;

import android.text.TextUtils;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.engagement.EngagementState;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class EngagementData {

    @com.google.gson.annotations.SerializedName("id")
    private String id;

    @com.google.gson.annotations.SerializedName("platform")
    private String platform;

    @com.google.gson.annotations.SerializedName("channel_url")
    private String channelUrl;

    @com.google.gson.annotations.SerializedName("site_id")
    private String siteId;

    @com.google.gson.annotations.SerializedName("status")
    private EngagementState.VisitorStatus status;

    @com.google.gson.annotations.SerializedName("transferrable_sites")
    private List<TicketIdentifier> transferrableSites;

    @com.google.gson.annotations.SerializedName("media")
    private MediaCapabilities media;

    @com.google.gson.annotations.SerializedName("capabilities")
    private CapabilitiesImpl capabilities;
    
    @com.google.gson.annotations.SerializedName("operator")
    private EngagementOperator operator;

    @com.google.gson.annotations.SerializedName("restarted_from_engagement_id")
    private String restartedFromEngagementId;

    public boolean isOmnibrowse() {
        // A null platform gives false here and in isOmnicore, because the literal is the receiver
        // of equals.
        return "omnibrowse".equals(platform);
    }

    public boolean isOmnicore() {
        return "omnicore".equals(platform);
    }

    /**
     * This engagement's siteId must be set; a null one throws, while a null argument just gives false.
     */
    public boolean isSite(String siteId) {
        return this.siteId.equals(siteId);
    }

    public boolean hasOperatorPicture() {
        // Needs a non-null operator; an absent picture URL and an empty one both count as no
        // picture.
        return operator.getPictureUrl().filter(EngagementData::isNotEmpty).isPresent();
    }

    private static boolean isNotEmpty(String url) {
        return !TextUtils.isEmpty(url);
    }

    public void setOperatorPictureUrl(String url) {
        // Builds a new operator with the same id, name and media, changing only the picture URL.
        EngagementOperator updated = new EngagementOperator(operator.getId(), operator.getName(), url, operator.getAvailableMedia());
        // The constructor does not take mediaType, yet getAvailableMedia derives its result from
        // it, so it is copied by hand; without this line the new operator would report no media.
        updated.mediaType = operator.mediaType;
        operator = updated;
    }

    public EngagementState.VisitorStatus getStatus() {
        return status;
    }

    public List<TicketIdentifier> getTransferrableSites() {
        return transferrableSites;
    }

    /**
     * Each level includes the ones below it, so VIDEO yields four types and TEXT yields one,
     * ordered from highest to lowest.
     */
    public static Engagement.MediaType[] getAllowedMediaTypes(Engagement.MediaType highestMediaType) {
        // No media type means no allowed media, returned as an empty array rather than null.
        if (highestMediaType == null) {
            return new Engagement.MediaType[0];
        }
        switch (highestMediaType) {
            case AUDIO:
                return new Engagement.MediaType[]{Engagement.MediaType.AUDIO, Engagement.MediaType.PHONE,
                        Engagement.MediaType.TEXT};
            case VIDEO:
                return new Engagement.MediaType[]{Engagement.MediaType.VIDEO, Engagement.MediaType.AUDIO,
                        Engagement.MediaType.PHONE, Engagement.MediaType.TEXT};
            case TEXT:
                return new Engagement.MediaType[]{Engagement.MediaType.TEXT};
            // Any other type is logged and, like null, yields an empty array.
            default:
                Logger2.debug("Sdk:Engagement", "Unsupported highest media type: " + highestMediaType);
                return new Engagement.MediaType[0];
        }
    }

    public Optional<MediaCapabilities> getMedia() {
        // A missing media object comes back as an empty Optional instead of null.
        return Optional.ofNullable(media);
    }

    public CapabilitiesImpl getCapabilities() {
        return capabilities;
    }

    public OperatorImpl getOperator() {
        return operator;
    }

    public String getId() {
        return id;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    // Engagements are considered equal when their hashed fields match
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof EngagementData)) return false;
        EngagementData engagementData = (EngagementData) obj;
        // capabilities is left out, so two engagements that differ only in capabilities are equal
        // and share a hash code.
        return Objects.equals(id, engagementData.id)
                && Objects.equals(platform, engagementData.platform)
                && Objects.equals(channelUrl, engagementData.channelUrl)
                && Objects.equals(siteId, engagementData.siteId)
                && Objects.equals(status, engagementData.status)
                && Objects.equals(operator, engagementData.operator)
                && Objects.equals(transferrableSites, engagementData.transferrableSites)
                && Objects.equals(media, engagementData.media)
                && Objects.equals(restartedFromEngagementId, engagementData.restartedFromEngagementId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, platform, channelUrl, siteId, status, operator, transferrableSites, media, restartedFromEngagementId);
    }

    /**
     * Operator read from engagement JSON, whose media come from its media_type field instead of a
     * fixed array.
     */
    public static class EngagementOperator extends OperatorImpl {
        @com.google.gson.annotations.SerializedName("media_type")
        private Engagement.MediaType mediaType;

        public EngagementOperator(String id, String name, String pictureUrl, Engagement.MediaType[] availableMedia) {
            super(id, name, pictureUrl, availableMedia);
        }

        @Override
        public Engagement.MediaType[] getAvailableMedia() {
            // Ignores the array given to the constructor; a media_type of AUDIO, for example,
            // reports AUDIO, PHONE and TEXT.
            return EngagementData.getAllowedMediaTypes(mediaType);
        }
    }
}
