package d.n.t

/**
 * Flags shared across the app.
 */
object AppFlags {

    /**
     * True while the permission guide is open.
     */
    @JvmField
    var p = false
}
