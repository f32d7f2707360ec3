/*
 * Wraps the wallpaper backend's HTTP endpoints in one singleton. Each public method copies its
 * arguments into a request-params object, enqueues it on one of three Retrofit services, and
 * reports the outcome to a listener the caller passes in. Two suspend functions instead turn that
 * callback into a coroutine result. The list methods share a paging rule: an offset string is
 * copied only when it is non-empty, and a size only when it is non-null. getWallPagerDetailList
 * routes one request description to the matching list method by its api type, and
 * setWallPagerSuccess also stores paid wallpapers locally for users who are not logged in.
 */
package com.qihoo.common.data.repository

import app.net.bean.TagListResponse
import app.net.bean.WallPagerCheckInfo
import app.net.bean.WallPagerListInfo
import app.util2.ContextHolder
import com.google.gson.Gson
import com.qihoo.common.data.api.BuyWallPagerApi
import com.qihoo.common.data.api.SearchApi
import com.qihoo.common.data.api.WallPagerApi
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.interfaces.bean.CreatorFansListInfo
import com.qihoo.common.interfaces.bean.CreatorInfo
import com.qihoo.common.interfaces.bean.ShareInfo
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.common.interfaces.bean.WallPaperListRequestParams
import com.qihoo.common.interfaces.type.ApiType
import com.qihoo.common.interfaces.type.CategoryType
import com.qihoo.common.interfaces.type.SortType
import com.qihoo.common.utils.WallpaperSaveUtils
import com.qihoo.netservice.HttpService
import net.welrolor.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Being a singleton, the service proxies below are built once, on first access to any member, and
 * ContextHolder.hostAppContext is read at that moment.
 */
object WallPaperRepository {
    /**
     * Service for the general wallpaper endpoints, built from HttpService.getRetrofit; every
     * method here except buyWallpaper and the search path sends through it.
     */
    private val wallPagerApi: WallPagerApi =
        HttpService.getRetrofit(ContextHolder.hostAppContext).create(WallPagerApi::class.java)

    /**
     * Built from getUserRetrofit rather than getRetrofit, so purchase requests go through the
     * user-side client; only buyWallpaper uses it.
     */
    private val buyWallPagerApi: BuyWallPagerApi =
        HttpService.getUserRetrofit(ContextHolder.hostAppContext)
            .create(BuyWallPagerApi::class.java)

    /**
     * Also built from getUserRetrofit; only getSearchWallpaperList uses it, and that method is
     * private and reached through getWallPagerDetailList with ApiType.SEARCH.
     */
    private val searchApi: SearchApi =
        HttpService.getUserRetrofit(ContextHolder.hostAppContext).create(SearchApi::class.java)

    /**
     * Searches wallpapers of one kind by keyword, one page at a time; when called from
     * getWallPagerDetailList a size is always passed.
     */
    private fun getSearchWallpaperList(
        kind: Int,
        oft: String? = null,
        size: Int? = null,
        searchKey: String? = null,
        listener: WallPaperListListener
    ) {
        val params = SearchApi.WallpaperListParams()
        params.kind = kind
        // An empty offset is treated like null, so passing either one leaves oft as the params
        // object set it and asks for the first page.
        if (oft != null && oft.isNotEmpty()) {
            params.oft = oft
        }
        if (size != null) {
            params.size = size
        }
        // Unlike oft, an empty search key is still sent as q, because only null is filtered out
        // here.
        if (searchKey != null) {
            params.q = searchKey
        }
        searchApi.searchWallpaperList(params).enqueue(object :
            Callback<BaseResponse<WallPagerListInfo>> {
            // Network and conversion errors reach failCallback; no other path in this method calls
            // it.
            override fun onFailure(call: Call<BaseResponse<WallPagerListInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<WallPagerListInfo>>,
                response: Response<BaseResponse<WallPagerListInfo>>
            ) {
                // onResponse fires for any HTTP reply, so a non-2xx status or a body without data
                // arrives as successCallback(null) rather than as a failure.
                val info = response.body()?.data
                listener.successCallback(info)
            }
        })
    }


    /**
     * Buys the wallpaper with the given image id; with a null listener the request is still sent
     * but nobody hears the result.
     */
    fun buyWallpaper(imgId: Int, listener: BuyWallpaperListener?) {
        val params = BuyWallPagerApi.BuyWallpaperParams()
        params.imgId = imgId
        buyWallPagerApi.buyWallpaper(params).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                // t.message may be null, which is why the listener's msg parameter is nullable.
                listener?.callback(false, t.message)
            }

            override fun onResponse(
                call: Call<BaseResponse<Any>>,
                response: Response<BaseResponse<Any>>
            ) {
                // Any HTTP reply, whatever its status or body, is reported as success with an
                // empty message; the body is never read.
                listener?.callback(true, "")
            }
        })
    }

    /**
     * Suspends until the check request finishes and returns its data, bridging Retrofit's callback
     * into a coroutine; it returns a non-null value or does not return at all.
     */
    suspend fun checkWallPager(id: Int): WallPagerCheckInfo {
        return suspendCancellableCoroutine { continuation ->
            val params = WallPagerApi.WallPagerCommonRequestParams()
            params.id = id
            wallPagerApi.checkWallPager(params)
                .enqueue(object : Callback<BaseResponse<WallPagerCheckInfo>> {
                    override fun onFailure(
                        call: Call<BaseResponse<WallPagerCheckInfo>>,
                        t: Throwable
                    ) {
                        // Cancelling with t ends the suspension exceptionally, so the caller sees
                        // the failure as a thrown exception instead of a return value.
                        continuation.cancel(t)
                    }

                    override fun onResponse(
                        call: Call<BaseResponse<WallPagerCheckInfo>>,
                        response: Response<BaseResponse<WallPagerCheckInfo>>
                    ) {
                        // A reply with no body or no data also ends the suspension, with a
                        // NullPointerException as the cause, which keeps the return type non-null.
                        response.body()?.data?.let {
                            continuation.resume(it)
                        } ?: continuation.cancel(NullPointerException())
                    }
                })
        }
    }


    /**
     * Fetches one page from getMatAttenList for the given kind; getWallPagerDetailList routes
     * ApiType.ATTENTION here.
     */
    fun getAttenWallPagerList(
        kind: Int,
        oft: String? = null,
        size: Int? = null,
        listener: WallPaperListListener
    ) {
        val params = WallPagerApi.MatListParams()
        // The list params call the kind k, while the search params call it kind.
        params.k = kind
        if (oft != null && oft.isNotEmpty()) {
            params.oft = oft
        }
        if (size != null) {
            params.size = size
        }
        wallPagerApi.getMatAttenList(params).enqueue(object :
            Callback<BaseResponse<WallPagerListInfo>> {
            override fun onFailure(call: Call<BaseResponse<WallPagerListInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<WallPagerListInfo>>,
                response: Response<BaseResponse<WallPagerListInfo>>
            ) {
                listener.successCallback(response.body()?.data)
            }
        })
    }

    /**
     * Follows the creator with this id; the listener gets true with "success" on any HTTP reply,
     * or false with the throwable's message on failure.
     */
    fun getAttentionCreator(id: Int, listener: WallPaperCommonListListener) {
        val params = WallPagerApi.WallPagerCommonRequestParams()
        params.id = id
        wallPagerApi.getAttentionCreator(params).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                listener.callback(false, t.message)
            }

            override fun onResponse(
                call: Call<BaseResponse<Any>>,
                response: Response<BaseResponse<Any>>
            ) {
                listener.callback(true, "success")
            }
        })
    }



    /**
     * One page of the buy list for a kind; ApiType.BUY in getWallPagerDetailList routes here.
     */
    fun getBuyWallPagerList(
        kind: Int,
        oft: String? = null,
        size: Int? = null,
        listener: WallPaperListListener
    ) {
        val params = WallPagerApi.MatListParams()
        params.k = kind
        if (oft != null && oft.isNotEmpty()) {
            params.oft = oft
        }
        if (size != null) {
            params.size = size
        }
        wallPagerApi.getBuyWallPagerList(params).enqueue(object :
            Callback<BaseResponse<WallPagerListInfo>> {
            override fun onFailure(call: Call<BaseResponse<WallPagerListInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<WallPagerListInfo>>,
                response: Response<BaseResponse<WallPagerListInfo>>
            ) {
                listener.successCallback(response.body()?.data)
            }
        })
    }

    /**
     * Pages a creator's fans list; the creator is chosen by id, and unlike the wallpaper lists
     * that share MatListParams, no kind is sent.
     */
    fun getCreatorFansList(
        id: Int,
        oft: String? = null,
        size: Int? = null,
        listener: CreatorFansListListener
    ) {
        val params = WallPagerApi.MatListParams()
        params.id = id
        if (oft != null && oft.isNotEmpty()) {
            params.oft = oft
        }
        if (size != null) {
            params.size = size
        }
        wallPagerApi.getCreatorFansList(params).enqueue(object :
            Callback<BaseResponse<CreatorFansListInfo>> {
            override fun onFailure(call: Call<BaseResponse<CreatorFansListInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<CreatorFansListInfo>>,
                response: Response<BaseResponse<CreatorFansListInfo>>
            ) {
                val info = response.body()?.data
                listener.successCallback(info)
            }
        })
    }

    /**
     * Loads one creator's profile; successCallback receives null when the reply carries no data.
     */
    fun getCreatorInfo(id: Int, listener: CreatorInfoListener) {
        val params = WallPagerApi.WallPagerCommonRequestParams()
        params.id = id
        wallPagerApi.getCreatorInfo(params).enqueue(object :
            Callback<BaseResponse<CreatorInfo>> {
            override fun onFailure(call: Call<BaseResponse<CreatorInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<CreatorInfo>>,
                response: Response<BaseResponse<CreatorInfo>>
            ) {
                val info = response.body()?.data
                listener.successCallback(info)
            }
        })
    }

    /**
     * Lists a creator's wallpapers, sending both the creator id and the kind on the same
     * MatListParams.
     */
    fun getCreatorWallPagerList(
        id: Int,
        kind: Int,
        oft: String? = null,
        size: Int? = null,
        listener: WallPaperListListener
    ) {
        val params = WallPagerApi.MatListParams()
        params.id = id
        params.k = kind
        if (oft != null && oft.isNotEmpty()) {
            params.oft = oft
        }
        if (size != null) {
            params.size = size
        }
        wallPagerApi.getCreatorList(params).enqueue(object :
            Callback<BaseResponse<WallPagerListInfo>> {
            override fun onFailure(call: Call<BaseResponse<WallPagerListInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<WallPagerListInfo>>,
                response: Response<BaseResponse<WallPagerListInfo>>
            ) {
                listener.successCallback(response.body()?.data)
            }
        })
    }

    /**
     * One page of the love list for a kind; ApiType.LOVE routes here.
     */
    fun getLoveWallPagerList(
        kind: Int,
        oft: String? = null,
        size: Int? = null,
        listener: WallPaperListListener
    ) {
        val params = WallPagerApi.MatListParams()
        params.k = kind
        if (oft != null && oft.isNotEmpty()) {
            params.oft = oft
        }
        if (size != null) {
            params.size = size
        }
        wallPagerApi.getLoveWallPagerList(params).enqueue(object :
            Callback<BaseResponse<WallPagerListInfo>> {
            override fun onFailure(call: Call<BaseResponse<WallPagerListInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<WallPagerListInfo>>,
                response: Response<BaseResponse<WallPagerListInfo>>
            ) {
                val body = response.body()
                listener.successCallback(body?.data)
            }
        })
    }

    /**
     * Fetches the tag list for a category, sending type.value as k.
     */
    fun getMatTags(type: CategoryType, listener: MatTagsListener) {
        val params = WallPagerApi.MatTagParams()
        params.k = type.value
        wallPagerApi.getMatTags(params).enqueue(object :
            Callback<BaseResponse<TagListResponse>> {
            override fun onResponse(
                call: Call<BaseResponse<TagListResponse>>,
                response: Response<BaseResponse<TagListResponse>>
            ) {
                // The listener may get null when the reply has no data, and it is never called
                // when the request fails, so a caller cannot count on hearing back.
                val tagList = response.body()?.data
                listener.callback(tagList)
            }

            override fun onFailure(call: Call<BaseResponse<TagListResponse>>, t: Throwable) {
                // failures are not reported to the listener
            }
        })
    }

    /**
     * Takes the same id, kind and paging fields as getCreatorWallPagerList, but sends them to
     * getMyCreatorList.
     */
    fun getMyCreatorWallPagerList(
        id: Int,
        kind: Int,
        oft: String? = null,
        size: Int? = null,
        listener: WallPaperListListener
    ) {
        val params = WallPagerApi.MatListParams()
        params.id = id
        params.k = kind
        if (oft != null && oft.isNotEmpty()) {
            params.oft = oft
        }
        if (size != null) {
            params.size = size
        }
        wallPagerApi.getMyCreatorList(params).enqueue(object :
            Callback<BaseResponse<WallPagerListInfo>> {
            override fun onFailure(call: Call<BaseResponse<WallPagerListInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<WallPagerListInfo>>,
                response: Response<BaseResponse<WallPagerListInfo>>
            ) {
                listener.successCallback(response.body()?.data)
            }
        })
    }

    /**
     * Pages the own creator list. Only the paging fields are set, so neither id nor kind is sent,
     * and the result type is the same CreatorFansListInfo that getCreatorFansList returns.
     */
    fun getOwnCreatorList(
        oft: String? = null,
        size: Int? = null,
        listener: CreatorFansListListener
    ) {
        val params = WallPagerApi.MatListParams()
        if (oft != null && oft.isNotEmpty()) {
            params.oft = oft
        }
        if (size != null) {
            params.size = size
        }
        wallPagerApi.getOwnCreatorList(params).enqueue(object :
            Callback<BaseResponse<CreatorFansListInfo>> {
            override fun onFailure(call: Call<BaseResponse<CreatorFansListInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<CreatorFansListInfo>>,
                response: Response<BaseResponse<CreatorFansListInfo>>
            ) {
                val info = response.body()?.data
                listener.successCallback(info)
            }
        })
    }

    /**
     * One page of the reco list for a kind; ApiType.RECOMMEND routes here.
     */
    fun getRecoWallPagerList(
        kind: Int,
        oft: String? = null,
        size: Int? = null,
        listener: WallPaperListListener
    ) {
        val params = WallPagerApi.MatListParams()
        params.k = kind
        if (oft != null && oft.isNotEmpty()) {
            params.oft = oft
        }
        if (size != null) {
            params.size = size
        }
        wallPagerApi.getMatRecoList(params).enqueue(object :
            Callback<BaseResponse<WallPagerListInfo>> {
            override fun onFailure(call: Call<BaseResponse<WallPagerListInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<WallPagerListInfo>>,
                response: Response<BaseResponse<WallPagerListInfo>>
            ) {
                listener.successCallback(response.body()?.data)
            }
        })
    }

    /**
     * Counterpart of getAttentionCreator for the remove call; it reports the same way, true with
     * "success" or false with the message.
     */
    fun getRemoveAttentionCreator(id: Int, listener: WallPaperCommonListListener) {
        val params = WallPagerApi.WallPagerCommonRequestParams()
        params.id = id
        wallPagerApi.getRemoveAttentionCreator(params).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                listener.callback(false, t.message)
            }

            override fun onResponse(
                call: Call<BaseResponse<Any>>,
                response: Response<BaseResponse<Any>>
            ) {
                listener.callback(true, "success")
            }
        })
    }

    /**
     * Requests share info for one image; all three ids are always sent, and there are no optional
     * fields.
     */
    fun getShareWallpaper(kind: Int, tid: Int, imgId: Int, listener: ShareWallpaperListener) {
        val params = WallPagerApi.ShareWallpaperParams()
        params.k = kind
        params.tid = tid
        params.imgId = imgId

        wallPagerApi.shareWallpaper(params).enqueue(object : Callback<BaseResponse<ShareInfo>> {
            override fun onFailure(call: Call<BaseResponse<ShareInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<ShareInfo>>,
                response: Response<BaseResponse<ShareInfo>>
            ) {
                // successCallback(null) here means the reply had no data; transport failures go to
                // failCallback instead.
                listener.successCallback(response.body()?.data)
            }
        })
    }

    /**
     * One page of the use list for a kind; ApiType.USE routes here.
     */
    fun getUseWallPagerList(
        kind: Int,
        oft: String? = null,
        size: Int? = null,
        listener: WallPaperListListener
    ) {
        val params = WallPagerApi.MatListParams()
        params.k = kind
        if (oft != null && oft.isNotEmpty()) {
            params.oft = oft
        }
        if (size != null) {
            params.size = size
        }
        wallPagerApi.getUseWallPagerList(params).enqueue(object :
            Callback<BaseResponse<WallPagerListInfo>> {
            override fun onFailure(call: Call<BaseResponse<WallPagerListInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<WallPagerListInfo>>,
                response: Response<BaseResponse<WallPagerListInfo>>
            ) {
                listener.successCallback(response.body()?.data)
            }
        })
    }

    /**
     * 获取真正的列表
     * @param requestParams 请求参数类
     * @param listener 结果回调
     */
    fun getWallPagerDetailList(
        requestParams: WallPaperListRequestParams,
        listener: WallPaperListListener
    ) {
        // Unpacks the request description once; each branch below passes on only the fields its
        // target method takes.
        val kind = requestParams.k
        val id = requestParams.id
        val oft = requestParams.oft
        // A missing size becomes 18, so every routed call sends a size; for example, size null
        // with ApiType.LOVE sends size 18 to getLoveWallPagerList.
        val size = requestParams.size ?: 18
        val od = requestParams.od
        val searchKey = requestParams.searchKey
        // Only COMMON receives id and od, and only SEARCH receives searchKey. Any api type not
        // listed falls into the empty else branch, so no request is made and the listener is never
        // called.
        when (requestParams.apiType) {
            ApiType.ATTENTION -> getAttenWallPagerList(kind, oft, size, listener)
            ApiType.RECOMMEND -> getRecoWallPagerList(kind, oft, size, listener)
            ApiType.COMMON -> getWallPagerList(kind, id, oft, size, od, listener)
            ApiType.LOVE -> getLoveWallPagerList(kind, oft, size, listener)
            ApiType.USE -> getUseWallPagerList(kind, oft, size, listener)
            ApiType.BUY -> getBuyWallPagerList(kind, oft, size, listener)
            ApiType.SEARCH -> getSearchWallpaperList(kind, oft, size, searchKey, listener)
            else -> {}
        }
    }

    /**
     * Pages the main list, sending kind, id and an optional sort order; od defaults to
     * SortType.COMPLEX only when the argument is left out.
     */
    fun getWallPagerList(
        kind: Int,
        id: Int,
        oft: String? = null,
        size: Int? = null,
        od: SortType? = SortType.COMPLEX,
        listener: WallPaperListListener
    ) {
        val params = WallPagerApi.MatListParams()
        params.k = kind
        params.id = id
        if (oft != null && oft.isNotEmpty()) {
            params.oft = oft
        }
        if (size != null) {
            params.size = size
        }
        // An explicit null od, which getWallPagerDetailList passes when its request has none,
        // leaves od unsent instead of falling back to COMPLEX.
        if (od != null) {
            params.od = od.value
        }
        wallPagerApi.getMatList(params).enqueue(object :
            Callback<BaseResponse<WallPagerListInfo>> {
            override fun onFailure(call: Call<BaseResponse<WallPagerListInfo>>, t: Throwable) {
                listener.failCallback(t)
            }

            override fun onResponse(
                call: Call<BaseResponse<WallPagerListInfo>>,
                response: Response<BaseResponse<WallPagerListInfo>>
            ) {
                listener.successCallback(response.body()?.data)
            }
        })
    }

    /**
     * Uses the same coroutine bridge as checkWallPager, here for one wallpaper's detail: it
     * returns the data, or ends with t, or with a NullPointerException when the reply has no data.
     */
    suspend fun getWallPaperDetail(id: Int): WallPaperInfo {
        return suspendCancellableCoroutine { continuation ->
            val params = WallPagerApi.WallPagerCommonRequestParams()
            params.id = id
            wallPagerApi.getWallPagerDetail(params)
                .enqueue(object : Callback<BaseResponse<WallPaperInfo>> {
                    override fun onFailure(call: Call<BaseResponse<WallPaperInfo>>, t: Throwable) {
                        continuation.cancel(t)
                    }

                    override fun onResponse(
                        call: Call<BaseResponse<WallPaperInfo>>,
                        response: Response<BaseResponse<WallPaperInfo>>
                    ) {
                        response.body()?.data?.let {
                            continuation.resume(it)
                        } ?: continuation.cancel(NullPointerException())
                    }
                })
        }
    }


    /**
     * Marks a wallpaper as loved; removeWallPagerLove undoes it, and both report to the listener
     * the same way.
     */
    fun loveWallPager(id: Int, listener: WallPaperCommonListListener) {
        val params = WallPagerApi.WallPagerCommonRequestParams()
        params.id = id
        wallPagerApi.loveWallPager(params).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                listener.callback(false, t.message)
            }

            override fun onResponse(
                call: Call<BaseResponse<Any>>,
                response: Response<BaseResponse<Any>>
            ) {
                listener.callback(true, "success")
            }
        })
    }

    fun removeWallPagerLove(id: Int, listener: WallPaperCommonListListener) {
        val params = WallPagerApi.WallPagerCommonRequestParams()
        params.id = id
        wallPagerApi.removeWallPagerLove(params).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                listener.callback(false, t.message)
            }

            override fun onResponse(
                call: Call<BaseResponse<Any>>,
                response: Response<BaseResponse<Any>>
            ) {
                listener.callback(true, "success")
            }
        })
    }

    /**
     * Removes one wallpaper from the used list, naming it by its kind and id; the listener is
     * optional.
     */
    fun removeWallPagerUse(wallPaperInfo: WallPaperInfo, listener: WallPaperCommonListListener? = null) {
        val params = WallPagerApi.WallPagerSuccessRequestParams()
        params.k = wallPaperInfo.kind
        // ids is a JSON array holding the one id, so id 42 gives [42]; setWallPagerSuccess, by
        // contrast, sends a JSON object mapping ids to timestamps.
        params.ids = Gson().toJson(intArrayOf(wallPaperInfo.id))
        wallPagerApi.removeWallPagerUse(params).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                listener?.callback(false, t.message)
            }

            override fun onResponse(
                call: Call<BaseResponse<Any>>,
                response: Response<BaseResponse<Any>>
            ) {
                listener?.callback(true, "success")
            }
        })
    }

    /**
     * Reports that wallpapers were set, either one wallpaper or a batch of local ones. Every
     * parameter is optional, but a kind must come from wallPaperInfo or from type.
     */
    fun setWallPagerSuccess(
        wallPaperInfo: WallPaperInfo? = null,
        scene: Int? = null,
        listener: WallPaperCommonListListener? = null,
        timeStamp: Long? = null,
        type: CategoryType? = null,
        localWallpaperList: ArrayList<WallPaperInfo>? = null
    ) {
        val params = WallPagerApi.WallPagerSuccessRequestParams()
        val kind = wallPaperInfo?.kind ?: type?.value
        // The cast throws when neither wallPaperInfo nor type gives a kind, and in that case the
        // request is never sent.
        params.k = kind as Int

        // Only scene 1 is forwarded; any other scene value leaves the field unset by this method.
        if (scene != null && scene == 1) {
            params.scene = 1
        }

        // A batch takes priority over the single wallpaper. The map keeps list order, and a
        // repeated id keeps its last timestamp; for ids 5 at 100 and 7 at 200 the JSON is
        // {"5":100,"7":200}.
        if (localWallpaperList != null) {
            val map = LinkedHashMap<String, Int>()
            localWallpaperList.forEach {
                map[it.id.toString()] = it.timestamp
            }
            params.ids = Gson().toJson(map)
        } else {
            // Single form: one entry mapping the wallpaper id to timeStamp, or to 0 when none is
            // given, so id 42 with no timeStamp gives {"42":0}.
            params.ids = Gson().toJson(mapOf((wallPaperInfo?.id).toString() to (timeStamp ?: 0L)))
        }

        //保存到本地
        if (wallPaperInfo?.priceType == 1 && !UserInfoLocal.isLogin()) {
            // Reached only for a non-null wallpaper with priceType 1 while logged out; the
            // equality check also smart-casts wallPaperInfo to non-null. The stored timestamp is
            // in epoch seconds, so 12345678 ms gives 12345.
            wallPaperInfo.timestamp = (System.currentTimeMillis() / 1000).toInt()
            // The local save happens before the request is sent and whatever its outcome.
            WallpaperSaveUtils.save(wallPaperInfo)
        }


        // The ids JSON was built before the local timestamp was set, so that timestamp is not part
        // of this request.
        wallPagerApi.setWallPagerSuccess(params).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                listener?.callback(false, t.message)
            }

            override fun onResponse(
                call: Call<BaseResponse<Any>>,
                response: Response<BaseResponse<Any>>
            ) {
                listener?.callback(true, "success")
            }
        })
    }


    /**
     * Result of a list request: successCallback with the page, or with null when the reply lacks
     * data; failCallback only for transport or conversion errors.
     */
    interface WallPaperListListener {
        fun successCallback(info: WallPagerListInfo?)
        fun failCallback(exception: Throwable)
    }

    /**
     * Outcome of a write action: msg is "success" on any reply, or the throwable's message, which
     * may be null, on failure.
     */
    interface WallPaperCommonListListener {
        fun callback(success: Boolean, msg: String?)
    }

    /**
     * Same shape as WallPaperCommonListListener; buyWallpaper uses it and passes "" instead of
     * "success" on a reply.
     */
    interface BuyWallpaperListener {
        fun callback(success: Boolean, msg: String?)
    }

    /**
     * Creator profile result for getCreatorInfo, with null info when the reply has no data.
     */
    interface CreatorInfoListener {
        fun successCallback(info: CreatorInfo?)
        fun failCallback(exception: Throwable)
    }

    /**
     * Used by both getCreatorFansList and getOwnCreatorList, whose replies share one type.
     */
    interface CreatorFansListListener {
        fun successCallback(info: CreatorFansListInfo?)
        fun failCallback(exception: Throwable)
    }

    /**
     * getMatTags calls this only when a reply arrives, never on failure.
     */
    interface MatTagsListener {
        fun callback(tagList: TagListResponse?)
    }

    interface CheckWallPaperListListener {
        fun callback(success: Boolean, info: WallPagerCheckInfo, msg: String)
    }

    /**
     * Share result for getShareWallpaper, with transport failures kept apart in failCallback.
     */
    interface ShareWallpaperListener {
        fun successCallback(info: ShareInfo?)
        fun failCallback(exception: Throwable)
    }

}
