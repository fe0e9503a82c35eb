package com.alvetec.rdcframework.model

/** A deposit the member made; its reference holds the id the deposit server gave it. */
class DepositRecord(private val reference: Reference?) {

    class Reference(private val id: Long) {
        fun id(): Long = id
    }

    fun reference(): Reference? = reference
}
