package com.alvetec.rdcframework.model

/** One item (check) of a deposit, with the result of the last request made for it. */
class DepositItem(private val itemId: Long) {
    @Volatile private var attemptResult: String? = null

    fun itemId(): Long = itemId

    fun setAttemptResult(result: String) {
        attemptResult = result
    }
}
