/*
 * Singleton that holds gift-tab data, the user's diamond balance and friend level, and the current
 * tab and gift selection. Each change is passed on to the GiftBoard taken in init.
 * loadGiftsFromJson parses a response and keeps its tabs and mask, then loadGifts wraps each tab
 * in a GiftTab keyed by tab id for the board. preloadAffordableGifts runs on a three-thread pool:
 * it picks gifts priced at or below the stored balance, sorts them by price and downloads each
 * uncached SVGA file through OkHttp into a gift_svga cache folder, recording results in a
 * synchronized map. init must run before loading so the board and client exist, and release clears
 * this state and stops the pool.
 */
package io.rong.imkit.conversation.extension.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import digest.CacheKeyUtil;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.Gift;
import com.evroren.common.libs.bean.GiftResponse;
import com.evroren.common.libs.bean.GiftTabModel;
import com.evroren.common.libs.utils.JsonParser;

import prefs.PrefsHelper;

import io.rong.imkit.conversation.extension.RongExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GiftManager 礼物管理器
 * <p>
 * 负责礼物数据加载、SVGA文件预加载、缓存管理、点击状态管理等核心功能
 */
public class GiftManager {
    private static final String TAG = "GiftManager";

    // 单例实例
    private static GiftManager instance;

    // 核心组件
    private List<GiftTabModel> mAllTabs;
    /**
     * Set by init and cleared by release; preloadSvgaFiles takes its application context from
     * here, so preloading stops early while this is null.
     */
    private RongExtension mExtension;
    /**
     * Taken from the extension in init; every setter null-checks it, so values set before init are
     * stored in fields but reach no board.
     */
    private GiftBoard mGiftBoard;

    /**
     * Passed into each GiftTab when loadGifts builds the tabs; setOnGiftClickListener also
     * forwards it to the board.
     */
    private IGiftClickListener mListener;
    /**
     * Taken from the parsed GiftResponse and handed to the board with the tabs; stays null if only
     * loadGifts is called.
     */
    private String mask;

    // 用户数据
    private int mUserDiamondAmount = 0; // 用户钻石余额
    /**
     * Holds the last level passed to setFriendLevel, starting at "0".
     */
    private String friendLevel = "0";
    private String friend_level_page = "";

    // 点击状态管理
    private String mSelectedTabId = null;  // 当前选中的Tab ID

    // 异步资源管理
    private static final int MAX_CONCURRENT_DOWNLOADS = 3;
    /**
     * Shared by the preload collector task and the per-gift downloads; ensureDownloadExecutor
     * recreates it after shutdown, and release shuts it down and nulls it.
     */
    private ExecutorService mDownloadExecutor;
    /**
     * Built with a 15 second connect timeout and 60 second read and write timeouts, here or in
     * ensureHttpClient, whichever runs first.
     */
    private OkHttpClient mOkHttpClient;


    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private GiftManager() {
        // 私有构造函数
    }

    /**
     * 获取单例实例
     */
    public static synchronized GiftManager getInstance() {
        // getInstance is synchronized, so concurrent first calls still create a single instance.
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    /**
     * 初始化GiftManager
     */
    public void init(RongExtension extension) {
        this.mExtension = extension;
        this.mGiftBoard = extension.getGiftBoard();
        // 初始化OkHttpClient
        if (mOkHttpClient == null) {
            // The client and pool are created only once; a later init with another extension
            // replaces the extension and board but keeps both.
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }

        if (mDownloadExecutor == null) {
            mDownloadExecutor = Executors.newFixedThreadPool(MAX_CONCURRENT_DOWNLOADS);
        }

    }

    /**
     * 加载礼物数据
     */
    public void loadGifts(List<GiftTabModel> allTabs) {
        // Null or empty input returns before the board is touched; loadGiftsFromJson has already
        // stored that value in mAllTabs by then.
        if (allTabs == null || allTabs.isEmpty()) {
            return;
        }


        this.mAllTabs = allTabs;


        // 按Tab ID组织礼物Tab
        Map<String, List<IGiftTab>> tabsMap = new HashMap<>();
        for (GiftTabModel tab : allTabs) {
            List<IGiftTab> tabs = new ArrayList<>();
            tabs.add(new GiftTab(tab, mListener));
            tabsMap.put(tab.getId(), tabs);
        }

        if (mGiftBoard != null) {
            mGiftBoard.setGiftTabs(tabsMap, mask);
        }

    }


    /**
     * 加载礼物数据（从JSON对象）
     */
    public void loadGiftsFromJson(JSONObject jsonData) {

        // Tabs and mask are stored before loadGifts runs, so the mask sent to the board comes from
        // this same response.
        GiftResponse tabList = JsonParser.parseObject(jsonData, GiftResponse.class);

        mAllTabs = tabList.getTabs();
        mask = tabList.getMask();

        // 加载到管理器
        loadGifts(mAllTabs);


    }

    /**
     * 同步下载SVGA文件（使用OkHttp）
     */
    private File downloadSvgaFileWithOkHttp(Context context, String animationUrl) {
        // Returns null without a request when either input is missing.
        if (context == null || TextUtils.isEmpty(animationUrl)) {
            return null;
        }

        // 确保 OkHttpClient 已初始化
        ensureHttpClient();
        // The application context gives a cache directory that does not depend on the calling
        // activity.
        Context appCtx = context.getApplicationContext();
        
        // 生成文件名（基于URL的缓存键）
        String fileName = CacheKeyUtil.keyOf(animationUrl);
        File cacheDir;
        File targetFile;

        try {
            // 创建缓存目录
            cacheDir = new File(appCtx.getCacheDir(), "gift_svga");
            // If the folder is missing and cannot be created, the download is abandoned.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                return null;
            }

            targetFile = new File(cacheDir, fileName + ".svga");
        } catch (Exception e) {
            deleteIncompleteFile(appCtx, fileName);
            return null;
        }

        try {
            // 检查文件是否已存在
            if (targetFile.exists() && targetFile.length() > 0) {
                return targetFile;
            }

            // 删除可能存在的不完整文件
            if (targetFile.exists()) {
                targetFile.delete();
            }

            // 确保URL是完整的HTTP地址
            if (!animationUrl.startsWith("http")) {
                animationUrl = PrefsHelper.getString("GIFT_CDN_HOST") + animationUrl;

            }

            Request request = new Request.Builder().url(animationUrl).get().build();
            // execute is synchronous and blocks this thread until the response arrives or the
            // client timeouts expire, so callers must stay off the Android main thread.
            Response response = mOkHttpClient.newCall(request).execute();
            // A non-2xx status closes the response and yields null, leaving no file behind.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }

            ResponseBody body = response.body();
            if (body == null) {
                response.close();
                return null;
            }

            body.contentLength();

            // 保存文件
            InputStream in = body.byteStream();
            FileOutputStream out = new FileOutputStream(targetFile);
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
            out.close();
            in.close();
            response.close();

            // An empty body leaves a zero-length file, which is deleted so the existence check
            // above does not reuse it.
            if (targetFile.length() > 0) {
                return targetFile;
            } else {
                targetFile.delete();
                return null;
            }
        } catch (Exception e) {
            // 清理可能存在的不完整文件
            deleteIncompleteFile(appCtx, fileName);
            return null;
        }
    }

    /**
     * 删除不完整的文件
     */
    private void deleteIncompleteFile(Context context, String fileName) {
        // Rebuilds the same folder and file name as the download, and swallows any failure.
        try {
            File cacheDir = new File(context.getCacheDir(), "gift_svga");
            File targetFile = new File(cacheDir, fileName + ".svga");
            if (targetFile.exists()) {
                targetFile.delete();
            }
        } catch (Exception e) {
            // 忽略清理异常
        }
    }

    /**
     * 设置用户钻石余额
     */
    public void setUserDiamondAmount(int diamondAmount) {
        // The stored balance is what preloadAffordableGifts compares prices against; changing it
        // does not start a preload, refreshPreloadIfNeeded does.
        this.mUserDiamondAmount = diamondAmount;


        // 更新礼物面板显示
        if (mGiftBoard != null) {
            mGiftBoard.updateDiamondCount(diamondAmount);
        }


    }

    /**
     * 获取用户钻石余额
     */
    public int getUserDiamondAmount() {
        return mUserDiamondAmount;
    }

    /**
     * Stores the level and page, and forwards the display name as well, which is not kept here.
     */
    public void setFriendLevel(String level, String levelName, String friend_level_page) {
        this.friendLevel = level;
        this.friend_level_page = friend_level_page;
        if (mGiftBoard != null) {
            mGiftBoard.updateFriendLevel(level, levelName, friend_level_page);
        }
    }

    public String getFriendLevelPage() {
        return friend_level_page;
    }

    /**
     * 设置选中礼物（用于跳转后的默认选中状态）
     */
    public void setSelectedGift(String tabId, String giftId) {
        // 在设置新选中礼物之前，清除所有现有的选中状态
        clearAllSelectedGifts();

        // Set after clearAllSelectedGifts has nulled them, so the getters report this pair even
        // before a board exists.
        mSelectedGiftId = giftId;
        mSelectedTabId = tabId;

        // 如果GiftBoard已经初始化，直接选中指定的Tab和礼物
        if (mGiftBoard != null && !TextUtils.isEmpty(tabId) && !TextUtils.isEmpty(giftId)) {
            // 使用View的post方法确保在UI线程中执行
            View view = mGiftBoard.getView();
            if (view != null) {
                // post runs the selection on the view's UI thread; the lambda checks mGiftBoard
                // again because release may null it before the runnable runs.
                view.post(() -> {
                    if (mGiftBoard != null) {
                        mGiftBoard.selectGiftInTab(tabId, giftId);
                    }
                });
            }
        }
    }

    /**
     * 获取当前选中的礼物ID
     */
    public String getSelectedGiftId() {
        return mSelectedGiftId;
    }

    /**
     * 获取当前选中的Tab
     */
    public String getSelectedTabId() {
        // Returns an empty string rather than null when nothing is selected.
        return mSelectedTabId == null ? "" : mSelectedTabId;
    }


    /**
     * 清除所有礼物的选中状态
     */
    public void clearAllSelectedGifts() {
        // Clears the selected flag on every model gift so a stale flag cannot survive into the
        // next board refresh.
        if (mAllTabs != null) {
            for (GiftTabModel tab : mAllTabs) {
                if (tab.getGifts() != null) {
                    for (Gift gift : tab.getGifts()) {
                        gift.setSelected(false);
                    }
                }
            }
        }

        // 重置选中状态
        mSelectedGiftId = null;
        mSelectedTabId = null;

        // 如果GiftBoard已经初始化，刷新选中状态
        if (mGiftBoard != null) {
            mGiftBoard.clearAllGiftsSelection();
        }
    }

    /**
     * 重置为默认视图（清除选中状态）
     */
    public void resetToDefaultView() {
        // Clears only the ids and the map; unlike clearPreloadCache the files stay in gift_svga,
        // so a later download finds them on disk without a request.
        mSelectedGiftId = null;
        mSelectedTabId = null;
        mPreloadedSvgaCache.clear();
    }

    /**
     * 刷新预加载（用于数据更新后重新预加载）
     */
    public void refreshPreloadIfNeeded() {
        // Runs only when tabs are loaded, deleting the cached files before preloading again.
        if (mAllTabs != null && !mAllTabs.isEmpty()) {
            clearPreloadCache();
            // 重新开始预加载
            preloadAffordableGifts();
        }
    }

    /**
     * 获取GiftBoard实例
     */
    public GiftBoard getGiftBoard() {
        return mGiftBoard;
    }

    /**
     * 显示礼物面板并选中指定礼物
     */
    public boolean showGiftPanelAndSelectGift(String tabId, String giftId) {
        if (mExtension == null || mGiftBoard == null) {
            return false;
        }

        View mainView = mGiftBoard.getView();

        // 延迟选中礼物，确保面板已显示
        if (mainView != null) {
            // Waits 300 ms so the panel can show first; returning true means the selection was
            // scheduled, not that it succeeded.
            mainView.postDelayed(() -> {
                if (mGiftBoard != null) {
                    mGiftBoard.selectGiftInTab(tabId, giftId);
                }
            }, 300);
            return true;
        }

        return false;
    }


    // SVGA预加载相关成员变量
    private final Map<String, File> mPreloadedSvgaCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Set when a preload starts and cleared on each early return, by the waiting thread, and by
     * release; volatile so every thread sees the latest value.
     */
    private volatile boolean mIsPreloading = false;
    private String mSelectedGiftId = null;
    
    /**
     * 预加载用户能买得起的礼物的SVGA文件
     */
    public void preloadAffordableGifts() {
        if (mAllTabs == null || mAllTabs.isEmpty()) {
            return;
        }
        
        // A second call while one preload is running returns at once instead of queueing duplicate
        // downloads.
        if (mIsPreloading) {
            return;
        }
        
        mIsPreloading = true;
        
        // 确保下载线程池已初始化
        ensureDownloadExecutor();
        
        // Reads mAllTabs and the balance on a pool thread when the task runs, not when it is
        // submitted.
        mDownloadExecutor.submit(() -> {
            // 收集用户能买得起的礼物
            List<Gift> affordableGifts = new ArrayList<>();
            
            for (GiftTabModel tab : mAllTabs) {
                if (tab.getGifts() == null) {
                    continue;
                }
                
                for (Gift gift : tab.getGifts()) {
                    // 只预加载用户能买得起的礼物
                    if (gift.getDiamondPrice() <= mUserDiamondAmount) {
                        affordableGifts.add(gift);
                    }
                }
            }
            
            if (affordableGifts.isEmpty()) {
                mIsPreloading = false;
                return;
            }
            
            // 按价格从低到高排序
            affordableGifts.sort((g1, g2) -> Integer.compare(g1.getDiamondPrice(), g2.getDiamondPrice()));

            // 预加载SVGA文件
            preloadSvgaFiles(affordableGifts);
        });
    }
    
    /**
     * 预加载SVGA文件
     */
    private void preloadSvgaFiles(List<Gift> gifts) {
        if (gifts == null || gifts.isEmpty()) {
            mIsPreloading = false;
            return; // 静默返回，不记录日志
        }
        
        // 获取Context用于SVGA加载
        Context context = mExtension != null ? mExtension.getContext().getApplicationContext() : null;
        if (context == null) {
            mIsPreloading = false;
            return; // 静默返回，不记录日志
        }
        
        // 筛选尚未缓存的礼物
        List<Gift> uncachedGifts = new ArrayList<>();
        // Gifts whose key is already in the map are skipped, so a repeated preload downloads only
        // what is missing.
        for (Gift gift : gifts) {
            String cacheKey = CacheKeyUtil.keyOf(gift.getAnimationUrl());
            if (!mPreloadedSvgaCache.containsKey(cacheKey)) {
                uncachedGifts.add(gift);
            }
        }
        
        if (uncachedGifts.isEmpty()) {
            mIsPreloading = false;
            return; // 静默返回，不记录日志
        }

        // 批量预加载
        CountDownLatch latch = new CountDownLatch(uncachedGifts.size());
        // One-element arrays let the lambdas change the counts.
        int[] successCount = {0};
        int[] failureCount = {0};
        
        for (Gift gift : uncachedGifts) {
            // 直接使用线程池进行下载
            ensureDownloadExecutor();
            mDownloadExecutor.submit(() -> {
                try {
                    // 使用OkHttp下载SVGA文件
                    File svgaFile = downloadSvgaFileWithOkHttp(context, gift.getAnimationUrl());
                    // Recomputed from the same URL so the stored key matches the filter above.
                    String cacheKey = CacheKeyUtil.keyOf(gift.getAnimationUrl());
                    
                    if (svgaFile != null && svgaFile.exists()) {
                        // 缓存文件
                        synchronized (mPreloadedSvgaCache) {
                            mPreloadedSvgaCache.put(cacheKey, svgaFile);
                        }
                        successCount[0]++;
                    } else {
                        failureCount[0]++;
                    }
                    
                } catch (Exception e) {
                    failureCount[0]++;
                } finally {
                    latch.countDown();
                }
            });
        }
        
        // 等待所有预加载完成
        new Thread(() -> {
            // A separate thread waits so this collector task can return and free its pool thread;
            // the flag clears once all downloads finish or five minutes pass, whichever is first.
            try {
                latch.await(5, TimeUnit.MINUTES);
                mIsPreloading = false;
            } catch (InterruptedException e) {
                mIsPreloading = false;
                // Restores the interrupt status after clearing the flag.
                Thread.currentThread().interrupt();
                // 静默中断，不记录日志
            }
        }).start();
    }
    
    /**
     * 检查礼物是否已预加载
     */
    public boolean isGiftPreloaded(String giftId) {
        // Hashes the given string and also requires the cached file to still exist on disk.
        File cachedFile = mPreloadedSvgaCache.get(CacheKeyUtil.keyOf(giftId));
        return cachedFile != null && cachedFile.exists();
    }
    
    /**
     * 下载SVGA文件（公开方法供外部调用）
     */
    public File downloadAndCacheGift(Context context, String animationUrl) {
        // Runs synchronously on the caller's thread and does not add the result to the preload
        // map.
        return downloadSvgaFileWithOkHttp(context, animationUrl);
    }
    
    /**
     * 获取预加载的SVGA文件
     */
    public File getPreloadedSvgaFile(String giftId) {
        // Unlike isGiftPreloaded, this does not check that the file still exists.
        String cacheKey = CacheKeyUtil.keyOf(giftId);
        return mPreloadedSvgaCache.get(cacheKey);
    }
    
    /**
     * 确保下载线程池已初始化
     */
    private void ensureDownloadExecutor() {
        // A shut-down pool cannot accept tasks, so a fresh three-thread pool is created.
        if (mDownloadExecutor == null || mDownloadExecutor.isShutdown()) {
            mDownloadExecutor = Executors.newFixedThreadPool(MAX_CONCURRENT_DOWNLOADS);
        }
    }

    /**
     * 确保HTTP客户端已初始化
     */
    private void ensureHttpClient() {
        // Uses the same timeouts as init, so downloads behave the same whichever path built the
        // client.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
    }
    
    /**
     * 清理预加载缓存
     */
    public void clearPreloadCache() {
        // 删除缓存的文件
        for (Map.Entry<String, File> entry : mPreloadedSvgaCache.entrySet()) {
            // Deleting the files means the next download of these URLs goes back to the network.
            File file = entry.getValue();
            if (file != null && file.exists()) {
                file.delete();
            }
        }

        // 清空缓存映射
        mPreloadedSvgaCache.clear();
    }

    /**
     * 设置礼物点击监听器
     */
    public void setOnGiftClickListener(IGiftClickListener listener) {
        // Stored for GiftTabs built by later loadGifts calls.
        this.mListener = listener;
        // 更新 GiftBoard 中的监听器
        if (mGiftBoard != null) {
            mGiftBoard.setOnGiftClickListener(listener);
        }

    }

    /**
     * 释放资源
     */
    public void release(RongExtension extension) {
        // A call for a different extension is ignored, and a null extension releases
        // unconditionally.
        if (extension != null && extension != mExtension){
            return;
        }

        mExtension = null;
        // 清理点击监听器和状态
        mGiftBoard = null;
        mListener = null;
        mAllTabs = null;
        mSelectedGiftId = null;
        mSelectedTabId = null;
        
        // 释放预加载资源
        if (mDownloadExecutor != null) {
            // shutdownNow interrupts running downloads; a new pool is created lazily on the next
            // preload.
            mDownloadExecutor.shutdownNow();
            mDownloadExecutor = null;
        }
        
        // Reset so a later preloadAffordableGifts is not blocked by a preload that was cut short.
        mIsPreloading = false;
        

        
    }

}
