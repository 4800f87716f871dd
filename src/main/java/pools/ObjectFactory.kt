/*
 * Produces an object from create; implementations decide what it is.
 */
package pools

interface ObjectFactory {
    fun create(): Any
}
