/*
 * Holds the text of a native ad's title asset.
 */
package app.nativeads

data class Title(val text: String)
