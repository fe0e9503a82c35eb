package coremodels;

/** What an IconMessageView shows: an icon, a message (null keeps the shown one) and a card colour. */
public record IconMessageModel(int iconRes, String message, int backgroundColorRes) {
}
