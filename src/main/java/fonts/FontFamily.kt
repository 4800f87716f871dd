/*
 * Names a font family that PlatformTypefaces can look typefaces up by.
 */
package fonts

class FontFamily(@JvmField val name: String)
