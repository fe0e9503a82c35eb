package config

// What a bridge screen shows: the page's URL, its background and progress colours ("#RRGGBB"), and the
// permission dialogs' texts by permission (each a map with the dialog's title and message).
class BridgeConfig(
    val url: String,
    val color: String,
    val progressColor: String,
    val permissionMessages: Map<String, Map<String, Any?>> = emptyMap(),
)
