/*
 * Three image kinds, named Icon, Main and Custom.
 */
package app.model

enum class ImageType {
    Icon,
    Main,
    Custom
}
