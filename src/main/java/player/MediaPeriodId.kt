/*
 * Identifies a period by uid; an ad group index other than -1 marks it as an ad.
 */
package player

data class MediaPeriodId(@JvmField val periodUid: Any, @JvmField val adGroupIndex: Int = -1) {
    fun isAd() = adGroupIndex != -1
}
