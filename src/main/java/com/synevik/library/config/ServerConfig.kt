package com.synevik.library.config

/**
 * Where the chat server is: each organisation has its own host, https://ORG.synevik.TLD. The
 * system property synevik.server (a base URL such as http://chat.test:8095) points every
 * organisation at one server instead.
 */
object ServerConfig {

    private const val SERVER_PROPERTY = "synevik.server"

    fun topLevelDomain(): String = "example"

    /**
     * The base URL of the organisation's server, without a trailing slash.
     */
    fun host(domain: String?): String =
        System.getProperty(SERVER_PROPERTY)?.trimEnd('/')
            ?: "https://$domain.synevik.${topLevelDomain()}"
}
