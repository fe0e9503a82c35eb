package config

// The bridge screen's view of its BridgeConfig, as BridgeFragment and the bridges read it.
class BridgeController(val bridgeConfig: BridgeConfig) {
    val url: String get() = bridgeConfig.url

    fun url(): String = bridgeConfig.url

    fun color(): String = bridgeConfig.color

    fun progressColor(): String = bridgeConfig.progressColor

    val pages: Map<String, Map<String, Any?>> get() = bridgeConfig.permissionMessages

    fun getPermissionMessages(): Map<String, Map<String, Any?>> = bridgeConfig.permissionMessages
}
