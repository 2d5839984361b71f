package face.config

import android.util.Log
import app.http.HttpFacade
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.http.api.SilentCallback
import io.reactivex.rxjava3.disposables.CompositeDisposable

object FaceConfigStore {

    private var cachedActions: List<String>? = null

    @JvmStatic
    fun setActions(actions: List<String>) {
        cachedActions = actions
    }

    /**
     * Loads the configured face actions list, serving the in-memory cache when present.
     * On a failed request falls back to the persisted cache.
     * Fires [onLoaded] once with the list to use.
     */
    @JvmStatic
    fun loadActions(disposables: CompositeDisposable, onLoaded: (List<String>) -> Unit) {
        // Any non-null cache returns here, with no request and nothing added to disposables.
        cachedActions?.let { cached ->
            Log.i("FaceConfigStore", "face_actions from cache=$cached")
            onLoaded.invoke(cached)
            return
        }
        val req = HttpFacade.getWithArgs("ct/configs/",
            object : SilentCallback<JSONObject>() {
                override fun onFailure(code: Int, error: String?) {
                    super.onFailure(code, error)
                    // Yields an empty list when nothing was persisted or the stored text fails to
                    // parse.
                    val cached = FaceCache.loadCachedActions()
                    Log.w(
                        "FaceConfigStore",
                        "face_actions load failed code=$code error=$error → fallback persisted=$cached"
                    )
                    onLoaded.invoke(cached)
                }

                override fun onSuccess(json: JSONObject?, message: String?) {
                    super.onSuccess(json, message)
                    // Persisting before parsing lets a later failed request fall back to this
                    // response.
                    FaceCache.cacheConfig(json)
                    val list = parseActions(json)
                    // An empty list from the server keeps the previous in-memory cache
                    if (list.isNotEmpty()) cachedActions = list
                    Log.i("FaceConfigStore", "face_actions loaded=$list")
                    onLoaded.invoke(list)
                }
            },
            "keys", "face_actions"
        )
        // Adds the request to disposables, so its lifetime follows that container.
        disposables.add(req)
    }

    private fun parseActions(json: JSONObject?): List<String> {
        // A null response or missing key gives an empty list; non-string entries are dropped, e.g.
        // ["smile", 3, "blink"] gives ["smile", "blink"].
        val arr = json?.getJSONArray("face_actions") ?: return emptyList()
        return arr.mapNotNull { it as? String }
    }
}
