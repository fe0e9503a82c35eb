package com.zenrolix;

import com.zenrolix.androidsdk.internal.engagement.EngagementRequestDecline;
import com.zenrolix.androidsdk.internal.engagement.EngagementRequestUserUpdate;
import com.zenrolix.androidsdk.internal.engagement.SurveyResponse;
import com.zenrolix.androidsdk.internal.engagement.UserEngagementUpdate;

import java.util.Map;

/**
 * Every call takes the Authorization header value first. Path parameters are named after the
 * placeholders in each path string.
 */
public interface EngagementApi {

    /**
     * The User-Agent version is a literal repeated in every header block. Changing it means
     * editing each one.
     */
    @mv.k_2({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @mv.o_2("engagement_requests")
    gq.t_2<jv.d_2<ConfigurationRequest>> createEngagementRequest(@mv.i_2("Authorization") String token,
                                                                       @mv.a_2 EngagementRequest2 body);

    /**
     * Unlike most calls here, this call and getChatTranscript send no versioned Accept header.
     */
    @mv.k_2({
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @mv.p_2("engagements/{engagement_id}/chat_messages/{id}")
    gq.t_2<jv.d_2<ChatMessageResponse>> updateChatMessage(
            @mv.i_2("Authorization") String token,
            @mv.a_2 ChatMessageRequest body,
            @mv.s_2("engagement_id") String engagementId,
            @mv.s_2("id") String id
    );

    /**
     * The response body is typed Void, so only the response status is available.
     */
    @mv.k_2({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @mv.n_2("engagements/{engagement_id}/media_upgrade_requests/{media_upgrade_request_id}")
    gq.t_2<jv.d_2<Void>> updateMediaUpgradeRequest(
            @mv.i_2("Authorization") String token,
            @mv.a_2 ResponseType body,
            @mv.s_2("engagement_id") String engagementId,
            @mv.s_2("media_upgrade_request_id") String mediaUpgradeRequestId
    );

    /**
     * The transcript comes back as an array of TranscriptMessage.
     */
    @mv.f_2("engagements/{engagement_id}/chat_transcript")
    @mv.k_2({
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    gq.t_2<jv.d_2<TranscriptMessage[]>> getChatTranscript(@mv.i_2("Authorization") String token,
                                                                @mv.s_2("engagement_id") String engagementId);

    @mv.k_2({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @mv.n_2("engagements/{engagement_id}")
    gq.t_2<jv.d_2<Void>> updateEngagement(@mv.i_2("Authorization") String token,
                                                @mv.s_2("engagement_id") String engagementId,
                                                @mv.a_2 UserEngagementUpdate userEngagementUpdate);

    /**
     * Same path as declineEngagementRequest and updateEngagementRequestStatus. Only the body type
     * differs.
     */
    @mv.k_2({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @mv.n_2("engagement_requests/{engagement_id}")
    gq.t_2<jv.d_2<Void>> updateEngagementRequest(@mv.i_2("Authorization") String token,
                                                       @mv.s_2("engagement_id") String engagementId,
                                                       @mv.a_2 EngagementRequestUserUpdate engagementRequestUserUpdate);

    /**
     * Shares its path with updateEngagementRequest. The decline is expressed by the body alone.
     */
    @mv.k_2({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @mv.n_2("engagement_requests/{engagement_id}")
    gq.t_2<jv.d_2<Void>> declineEngagementRequest(@mv.i_2("Authorization") String token,
                                                        @mv.s_2("engagement_id") String engagementId,
                                                        @mv.a_2 EngagementRequestDecline declineBody);

    /**
     * The response body is typed Object, so callers get no typed media-upgrade result.
     */
    @mv.k_2({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @mv.o_2("engagements/{engagement_id}/media_upgrades")
    gq.t_2<jv.d_2<Object>> createMediaUpgrade(@mv.i_2("Authorization") String token,
                                                    @mv.s_2("engagement_id") String engagementId,
                                                    @mv.a_2 MediaTypeRequest media);

    /**
     * Returns the raw okhttp3.ResponseBody and sets neither Accept nor Content-Type.
     */
    @Deprecated
    @mv.k_2({
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @mv.f_2("engagements/{engagement_id}/files/{file_id}")
    @mv.w_2
    gq.t_2<jv.d_2<okhttp3.ResponseBody>> downloadFile(@mv.i_2("Authorization") String token,
                                            @mv.s_2("engagement_id") String engagementId,
                                            @mv.s_2("file_id") String fileId);

    /**
     * No Content-Type is fixed here, unlike the JSON calls. The file goes as an okhttp3
     * MultipartBody.Part.
     */
    @mv.k_2({
            "Accept: application/vnd.salemove.v1+json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @mv.l_2
    @mv.o_2("engagements/{engagement_id}/files")
    gq.t_2<jv.d_2<EngagementFileImpl>> uploadFile(@mv.i_2("Authorization") String token,
                                                        @mv.s_2("engagement_id") String engagementId,
                                                        @mv.q_2 okhttp3.MultipartBody.Part fileBody);

    @mv.f_2("engagements/{engagement_id}/survey")
    @mv.k_2({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    gq.t_2<jv.d_2<SurveyResponse>> getSurvey(@mv.i_2("Authorization") String token,
                                                                  @mv.s_2("engagement_id") String engagementId);

    /**
     * Path placeholder is engagement_request_id, and the body is a free-form string map.
     */
    @mv.k_2({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @mv.n_2("engagement_requests/{engagement_request_id}")
    gq.t_2<jv.d_2<Void>> updateEngagementRequestStatus(@mv.i_2("Authorization") String token,
                                                       @mv.s_2("engagement_request_id") String engagementRequestId,
                                                             @mv.a_2 Map<String, String> body);
}
