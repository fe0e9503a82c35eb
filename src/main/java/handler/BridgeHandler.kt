package handler

// The handler BridgeController hands out once one has been set.
class BridgeHandler
