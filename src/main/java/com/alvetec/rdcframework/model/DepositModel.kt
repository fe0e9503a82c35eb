package com.alvetec.rdcframework.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import session.SessionInfo

/**
 * The framework's state: the deposit server's base URL and settings (the paths of its requests and the
 * pin of its certificate), and the member's registration and session. The host app fills it in once the
 * member is signed in.
 */
class DepositModel private constructor() {

    /** Told when a picture of the check can be taken. */
    interface DepositListener {
        fun onDepositReady()
    }

    enum class RDCRegistrationStatus { UNREGISTERED, REGISTERED }

    private val sessionData = MutableLiveData<SessionInfo>()
    @Volatile private var baseUrl: String? = null
    @Volatile private var settings: Map<String, String> = emptyMap()
    @Volatile private var registrationStatus = RDCRegistrationStatus.UNREGISTERED
    @Volatile private var debug = false
    @Volatile private var testMode = false

    fun configure(baseUrl: String, settings: Map<String, String>, debug: Boolean = false, testMode: Boolean = false) {
        this.baseUrl = baseUrl
        this.settings = settings.toMap()
        this.debug = debug
        this.testMode = testMode
    }

    /** Sets the member's session; called on the main thread. */
    fun setSession(session: SessionInfo?) {
        sessionData.value = session
    }

    fun setRegistrationStatus(status: RDCRegistrationStatus) {
        registrationStatus = status
    }

    fun session(): LiveData<SessionInfo> = sessionData

    fun registrationStatus(): RDCRegistrationStatus = registrationStatus

    fun baseUrl(): String? = baseUrl

    fun setting(key: String): String? = settings[key]

    fun isDebug(): Boolean = debug

    fun isTestMode(): Boolean = testMode

    companion object {
        private val instance = DepositModel()

        @JvmStatic
        fun getInstance(): DepositModel = instance
    }
}
