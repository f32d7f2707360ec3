package d.n.t

/**
 * Flags shared across the app.
 */
object g_2 {

    /**
     * True while the permission guide is open.
     */
    @JvmField
    var p = false
}
