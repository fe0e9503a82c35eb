/*
 * Defines the common shape of a scheduled-transfer list item as a sealed class whose subclasses
 * supply every field, while equality and hashing are fixed here over all of those fields. Two
 * items are equal only when they are the same runtime subclass and every listed property matches,
 * so a change in any display flag, such as the remove state, makes an item differ from its earlier
 * copy.
 */
package com.banking.bankinglibrary.viewmodel

import com.banking.bankinglibrary.model.datacontainer.SRTConfigurationData
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition

sealed class ScheduleTransferItem {
    abstract val type: Int

    abstract val id: String
    abstract val isShowingRemove: Boolean

    abstract val amount: String?
    abstract val memoText: String?
    abstract val fromAccount: String?
    abstract val frequencyText: String?
    abstract val frequency: SubscriptionFrequencyCondition.RepeatFrequency?
    abstract val transferDate: String?
    abstract val toAccount: String?
    abstract val recipientId: String?

    abstract val configData: SRTConfigurationData?

    abstract val isMarkedForRemoval: Boolean

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means items of two different subclasses are never equal, even when
        // all their field values match.
        if (javaClass != other?.javaClass) return false

        other as ScheduleTransferItem

        if (id != other.id) return false
        if (transferDate != other.transferDate) return false
        if (fromAccount != other.fromAccount) return false
        if (toAccount != other.toAccount) return false
        if (recipientId != other.recipientId) return false
        if (memoText != other.memoText) return false
        if (amount != other.amount) return false
        if (frequencyText != other.frequencyText) return false
        if (frequency != other.frequency) return false
        if (configData != other.configData) return false
        if (type != other.type) return false
        if (isShowingRemove != other.isShowingRemove) return false
        if (isMarkedForRemoval != other.isMarkedForRemoval) return false
        // fromAccountId and toAccountId are declared at the bottom of the class but still take
        // part in equality, and must stay in step with hashCode.
        if (fromAccountId != other.fromAccountId) return false
        if (toAccountId != other.toAccountId) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds in the same fields as equals, in the same order, each as 31 * result + hash, with
        // null contributing 0, so equal items always hash alike.
        var result = id.hashCode()
        result = 31 * result + (transferDate?.hashCode() ?: 0)
        result = 31 * result + (fromAccount?.hashCode() ?: 0)
        result = 31 * result + (toAccount?.hashCode() ?: 0)
        result = 31 * result + (recipientId?.hashCode() ?: 0)
        result = 31 * result + (memoText?.hashCode() ?: 0)
        result = 31 * result + (amount?.hashCode() ?: 0)
        result = 31 * result + (frequencyText?.hashCode() ?: 0)
        result = 31 * result + (frequency?.hashCode() ?: 0)
        result = 31 * result + (configData?.hashCode() ?: 0)
        result = 31 * result + type
        result = 31 * result + isShowingRemove.hashCode()
        result = 31 * result + isMarkedForRemoval.hashCode()
        result = 31 * result + (fromAccountId?.hashCode() ?: 0)
        result = 31 * result + (toAccountId?.hashCode() ?: 0)
        return result
    }

    /**
     * If an implementation changes isShowingRemove here, the item's equals and hashCode results
     * change with it, because that flag is part of both.
     */
    abstract fun setShowRemove(showRemove: Boolean)


    abstract val fromAccountId: String?
    abstract val toAccountId: String?
}
