/*
 * Application subclass that sets up the Universal Image Loader, the project's RequestManager and
 * ImageCacheManager, and Dexter when the process starts. After that it serves as an in-memory
 * store for session values: the logged-in User, login message, current location, area id,
 * questionnaire paper, a lucky-money string and two dialog flags. Other code reaches it through
 * getInstance, which returns the object onCreate stored. These values live only in fields, so they
 * start as null, false or 0 and are lost when the process ends.
 */
package com.quamenix.webapp;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.amap.api.maps.model.LatLng;
import com.karumi.dexter.Dexter;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quamenix.webapp.cache.ImageCacheManager;
import com.quamenix.webapp.cache.RequestManager;
import com.quamenix.webapp.entity.Quespaper;
import com.quamenix.webapp.entity.User;

public class BaseApplication extends Application {
    /**
     * Set by onCreate to the object the framework created; getInstance constructs a new one only
     * if it is read before that.
     */
    private static BaseApplication instance;
    private boolean isShowed = false;
    private boolean isHad = false;

    /**
     * 1024 × 1024 × 10 = 10,485,760 bytes (10 MiB), passed to ImageCacheManager; this is separate
     * from the 50 MiB Universal Image Loader disk cache.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100;

    private String value;

    private int areaId = 0;
    private LatLng currentLocation;
    private User user;
    private String loginMessage;

    private Quespaper paper;

    /**
     * Synchronized lazy accessor. Before onCreate runs, it builds a plain BaseApplication that the
     * framework never attached to a Context, so it is meant to be used only after startup.
     */
    public static final synchronized BaseApplication getInstance() {
        if (null == instance) {
            instance = new BaseApplication();
        }

        return instance;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCreate() {

        super.onCreate();
        // Stored before the init steps, so anything they trigger that calls getInstance gets this
        // object.
        instance = this;
        initImageLoader(getApplicationContext());
        init();

        Dexter.initialize(this);
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY - 2 is 5 - 2 = 3, so loader threads run below normal priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);

        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 × 1024 × 1024 = 52,428,800 bytes, with cached files named by MD5 hashes of their
        // keys.
        config.diskCacheSize(50 * 1024 * 1024);
        // LIFO runs the most recently queued image task first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * init function
     */
    private void init() {
        RequestManager.init(this);
        createImageCache();
    }

    /**
     * Create the image cache.
     */
    private void createImageCache() {
        // Passes the APK path from getPackageCodePath as the cache path argument, with lossless
        // PNG at quality 100.
        ImageCacheManager.getInstance().init(this, this.getPackageCodePath(), DISK_IMAGECACHE_SIZE,
                DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.MEMORY);
    }

    public void setLocationCenter(LatLng latLng) {
        currentLocation = latLng;
    }

    public LatLng getLocation() {
        return currentLocation;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser_2() {
        return this.user;
    }

    public void setLoginMessage(String message) {
        this.loginMessage = message;
    }

    public String getLoginMessage() {
        return loginMessage;
    }

    public void setIsShowedDialog(boolean isShow) {
        this.isShowed = isShow;
    }

    public boolean getIsShowedDialog() {
        return isShowed;
    }

    public void setHadGetLucky(boolean isHad) {
        this.isHad = isHad;
    }

    public boolean getIsHadGetLucky() {
        return this.isHad;
    }

    public void setLuckyMoney(String value) {
        this.value = value;
    }

    public String getLuckyMoney() {
        return this.value;
    }

    public Quespaper getPaper() {
        return paper;
    }

    public void setPaper(Quespaper paper) {
        this.paper = paper;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

}
