// Stands in for androidx.lifecycle's obfuscated dispatch queue l
package androidx.lifecycle
class l {
    @JvmField val d = java.util.ArrayDeque<Runnable>()
    fun a() {
        while (d.isNotEmpty()) d.poll().run()
    }
}
