/*
 * Tracks an on/off flag for every PauseReason, all starting at false; updateState reports whether
 * a flag actually changed.
 */
package com.zenrolix

import com.zenrolix.LiveObservationController.PauseReason

internal class ReasonStateTracker {
    private val states: HashMap<PauseReason, Boolean> = hashMapOf<PauseReason, Boolean>().apply {
        PauseReason.values().forEach { this[it] = false }
    }

    fun updateState(reason: PauseReason, newState: Boolean): Boolean {
        if (states[reason] == newState) return false

        states[reason] = newState
        return true
    }

    /**
     * If pause reasons hasn't state - then pause is cancelled.
     */
    fun hasActiveState(): Boolean {
        return states.values.count { it } > 0
    }

    /**
     * With several active reasons, which one is returned follows HashMap iteration order, not the
     * order they were set.
     */
    fun getActiveReason(): PauseReason? {
        return states.entries.firstOrNull { it.value }?.key
    }
}
