/*
 * The two reachability states that network callbacks and receivers report.
 */
package remote

enum class NetworkStatus { REACHABLE, UNREACHABLE }
