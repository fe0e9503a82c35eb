/*
 * Serializable wrapper of a string map whose keys can be rewritten in place, dots becoming
 * underscores.
 */
package com.zenrolix

import java.io.Serializable

class ParameterMap(
    private var map: Map<String, String>,
) : Serializable {

    /**
     * Mutates and returns this same instance; keys that collide after rewriting, such as "a.b" and
     * "a_b", keep the later value.
     */
    fun normalizeKeys(): ParameterMap = apply {
        val normalized = LinkedHashMap<String, String>()
        for (key in map.keys) {
            map[key]?.let { value ->
                normalized.put(
                    key.replace(".", "_"),
                    value,
                )
            }
        }
        map = normalized.toMap()
    }

    fun getParameter(key: String): String? = map[key]
}
