/*
 * Calls the site REST API through Retrofit. It exchanges a site API key for a token, loads the
 * site configuration with that token, and loads mobile translations with conditional requests. The
 * configuration's masking regexes are compiled on the way; any that fail are skipped and reported
 * through the shared ErrorLogger, so each bad pattern is logged once.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.SiteApiKey;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class SiteConfigApi {

  private final SiteRestApi api;
  private final ErrorLogger errorLogger;

  public SiteConfigApi(SiteUrlProvider environment, ApiServiceFactory apiServiceFactory) {
    // Builds the Retrofit service for the given environment and uses the process-wide ErrorLogger.
    this(
        apiServiceFactory.buildRetrofit(environment).create(SiteRestApi.class),
        ErrorLogger.getInstance());
  }

  /**
   * Constant If-Modified-Since value sent when the caller has no timestamp of its own.
   */
  private String defaultIfModifiedSince() {
    return "Tue, 29 Aug 2023 00:00:00 GMT";
  }

  public io.reactivex.rxjava3.core.Single<SiteApiResult> getSiteApiToken(SiteApiKey key) {
    SiteApiCredentials credentials = new SiteApiCredentials(key.getId(), key.getSecret());
    // Each raw response passes through ErrorMapper before its value is emitted.
    return api.requestSiteToken(credentials)
        .flatMap(ErrorMapper.instance::toSingle);
  }

  public SiteConfigApi(SiteRestApi api, ErrorLogger errorLogger) {
    this.api = api;
    this.errorLogger = errorLogger;
  }

  public io.reactivex.rxjava3.core.Single<SiteInfoImpl> getSiteConfiguration(String siteId,
      String apiToken) {
    // The token is sent as a Bearer authorization value.
    String bearer = "Bearer " + apiToken;
    return api.getSite(bearer, siteId)
        .flatMap(ErrorMapper.instance::toSingle)
        .map((SiteInfo2 info) -> toSiteConfiguration(info));
  }

  private SiteInfoImpl toSiteConfiguration(SiteInfo2 siteInfo) {

    return new SiteInfoImpl(siteInfo.getSiteId(),
        siteInfo.getDefaultOperatorPicture(),
        siteInfo.isAlwaysUseDefaultPicture(),
        siteInfo.getAllowedFileSenders(),
        compilePatterns(siteInfo.getMaskingRegexes()),
        siteInfo.getVisitorDefaultLocale(),
        siteInfo.getObservationIndicationEnabled(),
        siteInfo.getConfirmDialogEnabled(),
        siteInfo.getObservationEnabled(),
        siteInfo.getObservationFpsSettings());
  }

  public io.reactivex.rxjava3.core.Single<ParameterMap> getTranslations(Long ifModifiedSince, String siteId,
      String locale) {

    // A null timestamp falls back to the constant header. Otherwise the milliseconds since the
    // epoch are formatted as an HTTP date.
    String ifModifiedSinceHeader = ifModifiedSince == null
        ? defaultIfModifiedSince()
        : formatIfModifiedSince(ifModifiedSince);

    return api.getMobileTranslations(
        ifModifiedSinceHeader, siteId, locale).map(response -> {

      if (response.response() != null) {
        // A 304 becomes an error, so callers see "No newer version available" as a failed Single
        // rather than an empty map.
        if (response.response().code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
          throw new MessageException("No newer version available");
        } else if (response.response().isSuccessful() && response.response().body() != null) {
          return new ParameterMap(response.response().body()).normalizeKeys();
        } else if (response.response().code() == HttpURLConnection.HTTP_NOT_FOUND) {
          throw new GliaException("Locale does not exist - " + locale,
              GliaException.Cause.INVALID_LOCALE);
        } else if (response.isError() && response.error() != null) {
          throw response.error();
        }
      }
      // Reached when the result has no HTTP response, even if it carries a transport error, or
      // when a response matches none of the cases above.
      throw new Exception("Unexpected result exception " + response);
    });
  }

  private String formatIfModifiedSince(Long ifModifiedSince) {
    // Locale.US keeps day and month names in English on any device. The pattern ends in a space,
    // "GMT" is appended after formatting, and the formatter's zone is GMT so the time matches that
    // suffix.
    SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ", Locale.US);
    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    return formatter.format(new Date(ifModifiedSince)) + "GMT";
  }

  /**
   * A null list gives an empty list, and invalid entries are left out: ["\\d{4}", "("] yields one
   * Pattern and one logged error.
   */
  public List<Pattern> compilePatterns(List<String> maskingRegexes) {
    return Optional.ofNullable(maskingRegexes)
        .map(this::toPatternList)
        .orElse(new ArrayList<>());
  }

  private List toPatternList(List<String> list) {
    List<Pattern> patterns = new ArrayList<>();
    list.forEach(
        regex -> addPattern(patterns, regex)
    );
    return patterns;
  }

  private void addPattern(List patterns,
      String regex) {
    try {
      patterns.add(Pattern.compile(regex));
    } catch (Exception x) {
      errorLogger.logError("Glia:SiteApi",
          "PII masking regular expression \"" + regex + "\" - is invalid", x);
    }
  }
}
