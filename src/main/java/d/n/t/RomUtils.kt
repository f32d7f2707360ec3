/*
 * Reads Huawei's BuildEx OS brand by reflection: only "harmony", in any case, gives true, and any
 * failure gives false.
 */
package d.n.t

/**
 * Tells Huawei's Harmony OS from EMUI.
 */
object RomUtils {

    @JvmStatic
    fun isHarmonyOs(): Boolean {
        return try {
            val buildEx = Class.forName("com.huawei.system.BuildEx")
            "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx)?.toString(), ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }
}
