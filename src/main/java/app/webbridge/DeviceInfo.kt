/*
 * Holds six optional device descriptors as mutable properties and gives them value semantics,
 * since equality, hashing and the text form each read all six fields. Because the properties are
 * var, changing one while an instance sits in a hash-based collection changes its hash.
 */
package app.webbridge

class DeviceInfo(
    var name: String? = null,
    var mcc: String? = null,
    var mnc: String? = null,
    var version: String? = null,
    var model: String? = null,
    var resolution: String? = null
) {
    /**
     * Two instances are equal only when all six properties match pairwise, and two nulls count as
     * a match; any object that is not a DeviceInfo gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceInfo) return false

        if (name != other.name) return false
        if (mcc != other.mcc) return false
        if (mnc != other.mnc) return false
        if (version != other.version) return false
        if (model != other.model) return false
        if (resolution != other.resolution) return false

        return true
    }

    override fun hashCode(): Int {
        // The six hashes are folded with multiplier 31, and a null adds 0; for example, a name
        // hash of 2 with every other property null gives 2 × 31^5 = 57,258,302.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (mcc?.hashCode() ?: 0)
        result = 31 * result + (mnc?.hashCode() ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (model?.hashCode() ?: 0)
        result = 31 * result + (resolution?.hashCode() ?: 0)
        return result
    }

    /**
     * Each property follows a label from TextCodec.decode, a null property is written as the text
     * null, and a closing parenthesis ends the string.
     */
    override fun toString(): String = buildString {
        append(TextCodec.decode(6, ""))
        append(name)
        append(TextCodec.decode(195, ""))
        append(mcc)
        append(TextCodec.decode(4, ""))
        append(mnc)
        append(TextCodec.decode(7, ""))
        append(version)
        append(TextCodec.decode(4, ""))
        append(model)
        append(TextCodec.decode(76, ""))
        append(resolution)
        append(')')
    }
}
