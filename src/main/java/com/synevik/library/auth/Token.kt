/*
 * Holds a token string with a lifetime counted from its creation time, compares by all four
 * fields, and prints as "Bearer " followed by the token.
 */
package com.synevik.library.auth

internal class Token(
    var domain: String? = null,
    val token: String,
    private var ttlSeconds: Int = 0,
    private val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Whole elapsed seconds must exceed ttlSeconds: with a ttl of 1, 1999 ms is still valid and
     * 2000 ms is expired.
     */
    fun isExpired(): Boolean = (System.currentTimeMillis() - createdAt) / 1000 > ttlSeconds

    override fun toString(): String {
        return "Bearer $token"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Token) return false
        return domain == other.domain && token == other.token && ttlSeconds == other.ttlSeconds &&
                createdAt == other.createdAt
    }

    override fun hashCode(): Int {
        var result = domain?.hashCode() ?: 0
        result = 31 * result + token.hashCode()
        result = 31 * result + ttlSeconds
        result = 31 * result + createdAt.hashCode()
        return result
    }
}
