package com.qihoo.common.interfaces.bean

import com.google.gson.annotations.SerializedName

/**
 * Where the home lists open at start: jumpType 2 opens category cate1 / cate2 of kind.
 */
class CommonStartInfo {
    @SerializedName("kind")
    var kind = 0

    /**
     * jumpType 2 uses cate1 and cate2. All three are 0 when the field is absent.
     */
    @SerializedName("jump_type")
    var jumpType = 0

    @SerializedName("cate1")
    var cate1 = 0

    @SerializedName("cate2")
    var cate2 = 0
}
