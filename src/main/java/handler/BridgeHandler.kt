package handler

// The handler BridgeController makes and hands out.
class BridgeHandler
