/*
 * A fixed set of lower-case header names; membership checks are case-sensitive.
 */
package remote

object LoggedHeaders {
    @JvmField val WHITELIST =
        setOf("date", "x-google-backends", "x-google-netmon-label", "x-google-service", "x-google-gfe-request-trace")
}
