/*
 * Shows a paged three-column grid of the album for the model id stored under lastModelId, and lets
 * the user either preview it or pick pictures and videos from it. selectType sets the mode: 0
 * opens a preview, and other values turn item taps into selections. initView wires the listeners,
 * seeds selectedPictures and selectedVideos from the urls JSON, and loads page 1. Each loaded page
 * marks its items with a state based on those lists. Taps toggle items between states 1 and 2 and
 * update the lists. submitSelection merges the lists, stores them in prefs, returns them as the
 * result and finishes.
 */
package com.evroren.fancyou

import app.selectphoto.SelectPhotoAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.bean.PhotoResponseBean
import com.evroren.common.libs.bean.AlbumMediaBean
import com.evroren.common.libs.custom.EventBusHelper
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.fancyou.bean.PriceContentResponseBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.moon.kita.R
import app.databinding.SelectPhotoBinding
import events.PriceContentUpdateEvent
import app.http.HttpFacade
import kotlin.jvm.JvmField
import router.ARouterManager
import prefs.PrefsHelper
import screen.ScreenUtils2

@Route(path = "/fancyou/select_photo_activity")
class PhotoSelectActivity : BaseActivity() {
    private lateinit var binding: SelectPhotoBinding
    /**
     * Page number sent with the albums request. A value of 1 clears the adapter when the response
     * arrives, and load-more increments it before each request.
     */
    var page = 0
    var adapter: SelectPhotoAdapter? = null

    //选中的图片
    val selectedPictures: MutableList<AlbumMediaBean> = mutableListOf()

    //选中的视频
    val selectedVideos: MutableList<AlbumMediaBean> = mutableListOf()

    /**
     * Holds the most recently parsed albums response and is overwritten on every successful load.
     */
    var response: PhotoResponseBean? = null

    /**
     * When loading, 1 marks every item selectable, while 2 and 3 give already-selected items state
     * 2 or 3 and the rest state 1. Any other nonzero value sets state 0. Every nonzero value hides
     * the top bar.
     */
    @Autowired(name = "type")
    @JvmField
    var selectType = 0//0.预览模式

    /**
     * Sent as user_id in the albums request.
     */
    @Autowired(name = "mTargetId")
    @JvmField
    var targetId: String? = null

    /**
     * Cap checked when a picture is added by a tap. The default of 3 applies when the intent
     * carries no max_pic extra.
     */
    @Autowired(name = "max_pic")
    @JvmField
    var maxPictures = 3

    @Autowired(name = "max_video")
    @JvmField
    var maxVideos = 1

    /**
     * JSON array of AlbumMediaBean holding a prior selection. When it is non-empty, it seeds the
     * selected lists and, for selectType 2 or above, replaces the free and price buttons with
     * Done.
     */
    @Autowired(name = "urls")
    @JvmField
    var urls = ""

    /**
     * Injection runs before initView because initView branches on selectType and urls, which must
     * already hold the intent values.
     */
    @RequiresApi(api = 23)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectPhotoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ARouterManager.getInstance().inject(this)
        window.navigationBarColor = Color.parseColor("#" + "000000")
        initView()
    }

    private fun initView() {
        // Makes the header a square whose side is the screen width. The cast assumes the header's
        // parent is a LinearLayout.
        val ivParams = binding.backgroundView.layoutParams as LinearLayout.LayoutParams
        ivParams.height = ScreenUtils2.getScreenWidth()
        ivParams.width = ScreenUtils2.getScreenWidth()
        binding.backgroundView.layoutParams = ivParams

        // Example: selectType 2 with non-empty urls hides the top bar and the free and price
        // buttons, then shows Done. selectType 1 keeps the free and price buttons whatever urls
        // holds.
        if (selectType == 0) {
            binding.llSelectBottom.visibility = View.GONE
        } else {
            binding.llTopSelect.visibility = View.GONE
            if (selectType != 1) {
                if (urls.isNotEmpty()) {
                    binding.tvFree.visibility = View.GONE
                    binding.tvSetPrice.visibility = View.GONE
                    binding.tvDone.visibility = View.VISIBLE
                }
            }
        }
        binding.refreshLayout.setEnableLoadMore(true)
        page = 1//首次加载图片
        binding.rvPhoto.layoutManager = GridLayoutManager(this, 3)
        adapter = SelectPhotoAdapter(this,false)
        binding.rvPhoto.adapter = adapter
        bindItemClick()
        // Both listeners stop the spinner at once and skip loading while any item is uploading, in
        // which case page is left unchanged.
        binding.refreshLayout.setOnRefreshListener {
            binding.refreshLayout.finishRefresh()
            if (!hasUploading()) {
                page = 1
                loadAlbums()
            }
        }
        binding.refreshLayout.setOnLoadMoreListener {
            binding.refreshLayout.finishLoadMore()
            if (!hasUploading()) {
                // page is advanced before the request and is not restored on error, so the next
                // load-more asks for the page after it.
                page++
                loadAlbums()
            }
        }

        binding.ivBack.setOnClickListener {
            finish()
        }

        // Free sending asks for confirmation first, and only the dialog's right button submits,
        // through FreeSendCallback.
        binding.tvFree.setOnClickListener {
            AppDialogs.showEditExitDialog(
                this@PhotoSelectActivity,
                getString(R.string.send_free_tip),
                getString(R.string.send_free_tip_content),
                false,
                FreeSendCallback(this)
            )
        }

        // The price button leaves the stored isFree as it is. Done writes isFree = false into the
        // stored bean.
        binding.tvSetPrice.setOnClickListener {
            submitSelection(isFree = false, updateFreeFlag = false)
        }

        binding.tvDone.setOnClickListener {
            submitSelection(isFree = false, updateFreeFlag = true)
        }

        // Items with a positive duration count as videos and all others as pictures, the same rule
        // onItemClicked applies.
        if (urls.isNotEmpty()) {//初始为选择的数据
            val list = Gson().fromJson<ArrayList<AlbumMediaBean>>(urls, object : TypeToken<ArrayList<AlbumMediaBean>>() {}.type)
            for (i in list.indices) {
                val photoBean = list[i]
                if (photoBean.duration > 0) {
                    selectedVideos.add(photoBean)
                } else {
                    selectedPictures.add(photoBean)
                }
            }
        }
        // Seeding comes before this first load so the response can mark items that are already
        // selected.
        loadAlbums()
    }

    /**
     * Requests the current page for the stored model id with user_id = targetId and scope =
     * private, then appends the items to the adapter. The callback reads page only when the
     * response arrives, so a change to page in between decides whether the list is cleared.
     */
    private fun loadAlbums() {
        HttpFacade.getWithArgs("ct/models/" + PrefsHelper.readString(this, "lastModelId", "") + "/albums", object : SilentCallback<JSONObject>() {
            override fun onError(t: Throwable) {
                super.onError(t)
                ToastUtils.showToast(t.toString())
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.finishRefresh()
            }

            override fun onFailure(code: Int, msg: String) {
                super.onFailure(code, msg)
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.finishRefresh()
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(json: JSONObject?, msg: String) {
                super.onSuccess(json, msg)
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.finishRefresh()
                response = JsonParser.parseObject(json, PhotoResponseBean::class.java)
                // Only page 1 clears the adapter and refreshes the selected count. Page 0 or lower
                // would only make the list visible.
                if (page <= 1) {
                    if (response?.items != null) {
                        binding.refreshLayout.visibility = View.VISIBLE
                    }
                    if (page == 1) {
                        adapter!!.clearAndNotify()
                        binding.tvSelect.text = getString(R.string.selected) + ":" + (selectedPictures.size + selectedVideos.size)
                    }
                }
                val items = response?.items
                // A missing or empty items list ends here, so a load-more past the last page adds
                // nothing while page stays advanced.
                if (items == null || items.isEmpty()) {
                    return
                }
                // Example: with selectType 2, an item whose signed_id matches a seeded selection
                // gets state 2, the same state a tap sets. Tapping it therefore deselects it.
                if(selectType != 0){
                    for (i in items.indices) {
                        val photoBean = items[i]
                        when (selectType) {
                            1 -> {//可选择
                                photoBean.state = 1
                            }
                            2 -> {
                                if (isAlreadySelected(photoBean)) {
                                    photoBean.state = 2
                                } else {
                                    photoBean.state = 1
                                }
                            }
                            3 -> {
                                if (isAlreadySelected(photoBean)) {
                                    photoBean.state = 3
                                } else {
                                    photoBean.state = 1
                                }
                            }
                            else -> {
                                photoBean.state = 0
                            }
                        }
                    }
                }
                adapter!!.addAll(items)
            }
        }, "page", page, "user_id", targetId, "scope", "private")
    }


    /**
     * Returns true when either list holds an item equal to bean or one with the same signed_id.
     * The branches only skip lists that are empty, and both lists being empty gives false.
     */
    private fun isAlreadySelected(bean: AlbumMediaBean): Boolean {
        if (selectedPictures.isEmpty() && selectedVideos.isEmpty()) {
            return false
        }
        if (selectedPictures.isEmpty()) {
            if (selectedVideos.contains(bean)) {
                return true
            } else {
                for (i in selectedVideos.indices) {
                    val selectedItem = selectedVideos[i]
                    if (selectedItem.signed_id == bean.signed_id) {
                        return true
                    }
                }
            }
        } else if (selectedVideos.isEmpty()) {
            if (selectedPictures.contains(bean)) {
                return true
            } else {
                for (i in selectedPictures.indices) {
                    val selectedItem = selectedPictures[i]
                    if (selectedItem.signed_id == bean.signed_id) {
                        return true
                    }
                }
            }
        } else {
            if (selectedPictures.contains(bean)) {
                return true
            } else {
                for (i in selectedPictures.indices) {
                    val selectedItem = selectedPictures[i]
                    if (selectedItem.signed_id == bean.signed_id) {
                        return true
                    }
                }
            }
            if (selectedVideos.contains(bean)) {
                return true
            } else {
                for (i in selectedVideos.indices) {
                    val selectedItem = selectedVideos[i]
                    if (selectedItem.signed_id == bean.signed_id) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun bindItemClick() {
        adapter!!.setOnItemClickListener { view, position -> onItemClicked(view, position) }
    }

    /**
     * Appends the videos to selectedPictures, so that list then holds the whole selection with
     * pictures first. If a PriceContentResponseBean is stored in prefs, its items are replaced
     * with this list and it is written back. The same list goes out as JSON in the select extra, a
     * PriceContentUpdateEvent is posted, and the result is set before finishing.
     */
    private fun submitSelection(isFree: Boolean, updateFreeFlag: Boolean) {
        // 合并图片和视频并返回结果
        selectedPictures.addAll(selectedVideos)
        if (PrefsHelper.contains("PriceContentResponseBean")) {
            val json = PrefsHelper.getString("PriceContentResponseBean")
            val contentBean = Gson().fromJson(json, PriceContentResponseBean::class.java)
            contentBean.items = selectedPictures
            // Example: Done passes isFree = false with updateFreeFlag = true, so the stored flag
            // becomes false. The free dialog passes isFree = true with updateFreeFlag = false, so
            // the stored flag stays as it was.
            if (updateFreeFlag) {
                contentBean.isFree = isFree
            }
            PrefsHelper.putString("PriceContentResponseBean", Gson().toJson(contentBean))
        }
        val json = Gson().toJson(selectedPictures)
        // The result reuses the launch intent, so the caller also gets back the extras it sent.
        intent.putExtra("select", json)
        EventBusHelper.getInstance().post(PriceContentUpdateEvent())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Taps on the upload-error view do nothing. In preview mode, the whole loaded list goes as
     * JSON to the preview route along with the tapped position. Otherwise the tapped item toggles
     * between state 1 (selectable) and state 2 (selected).
     */
    private fun onItemClicked(view: View, position: Int) {
        if (view.id == R.id.iv_upload_err) {
            //上传失败
            return
        }
        if (selectType == 0) {//纯预览，非选择模式
            val list = mutableListOf<AlbumMediaBean>()
            for (i in adapter!!.data.indices) {
                val bean: AlbumMediaBean = adapter!!.data[i]
                list.add(bean)
            }
            ARouterManager.getInstance().build("/fancyou/preview_activity")
                .withBoolean("comeFromMessage", false)
                .withInt("currentPosition", position)
                .withBoolean("goneSend", false)
                .withString("urls", Gson().toJson(list))
                .navigation()
        } else {
            if (adapter!!.data.isNotEmpty() && adapter!!.data.size > position) {
                val bean: AlbumMediaBean = adapter!!.data[position]
                // Items in state 0 or 3 match neither branch and cannot be toggled, but the count
                // label below is still rewritten.
                if (bean.state == 1) {//选取
                    if (bean.duration > 0) {
                        // Example: with maxVideos 1 and one video already selected, tapping
                        // another video shows the limit toast and leaves its state at 1.
                        if (selectedVideos.size == maxVideos) {
                            ToastUtils.showToast("Up to $maxVideos videos can be selected")
                            return
                        }
                        selectedVideos.add(bean)
                    } else {
                        if (selectedPictures.size == maxPictures) {
                            ToastUtils.showToast("Up to $maxPictures pictures can be selected")
                            return
                        }
                        selectedPictures.add(bean)
                    }
                    bean.state = 2
                    adapter!!.notifyItemChanged(position, "state")
                } else if (bean.state == 2) {//取消选取
                    if (bean.duration > 0) {
                        selectedVideos.remove(bean)
                    } else {
                        selectedPictures.remove(bean)
                    }
                    bean.state = 1
                    adapter!!.notifyItemChanged(position, "state")
                }
                binding.tvSelect.text =
                    getString(R.string.selected) + ":" + (selectedPictures.size + selectedVideos.size)
            } else {
                ToastUtils.showToast("越界出错了啊啊啊啊啊--$position")
            }
        }
    }

    /**
     * Checks adapter items from index 1 to the end for uploading == 1. Index 0 is not checked, and
     * with zero or one item the result is false.
     */
    private fun hasUploading(): Boolean {//是否存在正在上传的数据
        val size = adapter!!.itemCount
        for (i in 1 until size) {
            val photoBean: AlbumMediaBean = adapter!!.data[i]
            if (photoBean.uploading == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Listener for the free-send confirmation. The left button does nothing, and the right button
     * submits with isFree = true through the activity it holds.
     */
    class FreeSendCallback(private val activity: PhotoSelectActivity) : AppDialogs.DialogActionListener() {
        override fun onLeftBack() {

        }

        override fun onRightBack() {
            activity.submitSelection(isFree = true, updateFreeFlag = false)
        }
    }
}
