/*
 * Holds one compile-time string constant inside a singleton object.
 */
package unnamed

object AlipayBindConfig {
    const val KEY = "is_alipay_bind"
}
