/*
 * Identifies a user by uid; as a data class, users with equal uids are equal map keys.
 */
package auth

data class User(@JvmField val uid: String?)
