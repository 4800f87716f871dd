// Stands in for protobuf's obfuscated ByteString l: immutable bytes, equal by content
package com.google.protobuf
class l(bytes: ByteArray) {
    private val b = bytes.clone()
    fun toByteArray() = b.clone()
    override fun equals(other: Any?) = other is l && b.contentEquals(other.b)
    override fun hashCode() = b.contentHashCode()
}
