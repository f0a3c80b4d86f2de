/*
 * Supplies large pictures to the AbsImageActivity image viewer. It takes picture URLs and captions
 * from the intent. For each requested index, it returns a local file path from the "pics_large"
 * cache and downloads the file into that cache when it is absent.
 */
package com.quamenix.webapp.ui;

import android.os.Bundle;
import android.view.Window;

import com.quamenix.webapp.cache.FileCacheManager;
import com.quamenix.webapp.utils.EmptyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class NewsMultiplePictures extends AbsImageActivity{

    private FileCacheManager mManager ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mManager = FileCacheManager.instance(this);
        // The extras are read before super.onCreate so the base class finds pics and mInfos
        // already set.
        pics = getIntent().getStringArrayListExtra("picsImages");
        mInfos = getIntent().getStringArrayListExtra("picsInfos");
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Object[] doDownload(Object[] params) {
        // params holds a pass-through object, the picture index as text and a progress callback;
        // the index's slot in mLoaded is marked even when no path was found.
        int id = Integer.parseInt(params[1].toString());
        Object img = getLargePic(pics, id, (MyCallback)params[2]);
        mLoaded[id] = true;
        return new Object[] { params[0], img };
    }

    @Override
    protected int getCount() {
        return pics==null?0:pics.size();
    }

    /**
     * The file name is the URL part after the last "/", so "img/a/photo.jpg" gives "photo.jpg".
     * The cache is tried first, then the network, and an error from either leaves the stream null.
     * The stream is closed at once and only the cached path is returned; an empty list, a null
     * entry or a failed fetch gives null.
     */
    public Object getLargePic(ArrayList<String> pics,int id,FileCacheManager.ProgressCallback callback){
        String large = null;
        if(!EmptyUtils.isEmptyList(pics)){
            String pic=pics.get(id);
            if(pic!=null){
                String picName=pic.substring(pic.lastIndexOf("/")+1,pic.length());

                InputStream is = null;

                try {
                    is = mManager.getCache("pics_large", picName);
                } catch (Exception e) {

                }
                // 从网络中获取
                if (null == is) {
                    try {
                        is = mManager.createLargeCacheFromNetwork("pics_large", picName, pic, callback);
                    } catch (Exception e) {

                    }
                }
                if (is != null) {
                    try {
                        is.close();
                        is = null;
                    } catch (IOException e1) {
                    }
                    large = mManager.getCachePath("pics_large", picName);
                }
            }
        }
        return large;
    }
}
