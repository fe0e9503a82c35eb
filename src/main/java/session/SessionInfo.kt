package session

/**
 * The member's deposit session as the bank's server issued it: the fields every deposit request carries
 * and the server's MAC over them. It is active for [lifetimeSeconds] from its timestamp (in seconds).
 */
class SessionInfo(
    private val requestor: String,
    private val session: String,
    private val timestamp: Long,
    private val routing: String,
    private val member: String,
    private val account: String,
    private val mac: String,
    private val lifetimeSeconds: Long
) {
    fun isActive(): Boolean = System.currentTimeMillis() / 1000 - timestamp in 0 until lifetimeSeconds

    fun requestor(): String = requestor

    fun session(): String = session

    fun timestamp(): Long = timestamp

    fun routing(): String = routing

    fun member(): String = member

    fun account(): String = account

    fun mac(): String = mac
}
