/*
 * Shows a pager of advert pictures, each one an ImageView that Picasso fills from an entry of the
 * list given at construction. Once a picture loads, MyCallback stores either a video URL or the
 * entry itself in the view's tags and attaches a click listener. A click on a video opens
 * OpenUrlActivity. Other clicks run getShopsOrAdTask, which fetches the advert by its id and picks
 * the screen to open from the returned layoutType. With infinite looping on, the page count is
 * Integer.MAX_VALUE and positions wrap onto the list by modulo.
 */
package com.quamenix.webapp.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.RecyclingPagerAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.NewsPicEntity;
import com.quamenix.webapp.ui.AdContentActivity;
import com.quamenix.webapp.ui.JumpDetailToMoresActivity;
import com.quamenix.webapp.ui.OpenUrlActivity;
import com.quamenix.webapp.ui.ShopActivity;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
    /**
     * Used to build the Picasso request, to start the activities after a lookup, and to show the
     * empty-result toast.
     */
    private Context context;
    private List<NewsPicEntity> pics;
    /**
     * Taken once in the constructor, so later changes to the list do not update it; getPosition
     * divides by it when looping.
     */
    private int size;
    /**
     * Starts false; setInfiniteLoop returns the adapter so the call can be chained after
     * construction.
     */
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, List<NewsPicEntity> pics) {
        this.context = context;
        this.pics = pics;
        this.size = ListUtils.getSize(pics);
        isInfiniteLoop = false;
    }

    /**
     * When looping, reports Integer.MAX_VALUE pages so the pager can keep scrolling; otherwise the
     * real list size, which is zero for a null list.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(pics);
    }

    /**
     * get really position
     *
     * @param position
     * @return
     */
    private int getPosition(int position) {
        // Example: with 3 pictures, page 7 maps to entry 7 % 3 = 1.
        return isInfiniteLoop ? position % size : position;
    }

    /**
     * Reuses the holder stored in a recycled view's tag; when no view is passed, builds a new
     * ImageView and tags it with a new holder.
     */
    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view=new ImageView(context);
            ImageView imageView = (ImageView) view;
            holder.imageView = imageView;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null or empty list returns the view without loading anything; an entry with an empty
        // picture URL is also left unloaded.
        if (pics != null && pics.size() > 0) {
            NewsPicEntity newsPicObj =  pics.get(getPosition(position));
            if (!TextUtils.isEmpty(newsPicObj.getPicUrl())) {
                // fit() scales the image to the view's size, the placeholder shows while loading,
                // the error image shows on failure, and the click behaviour is set only on
                // success.
                Picasso.with(context)
                        .load(newsPicObj.getPicUrl())
                        .fit()
                        .placeholder(R.drawable.wedding_photo_default)
                        .error(R.drawable.wedding_photo_error)
                        .into(holder.imageView,new MyCallback(holder.imageView,newsPicObj));
            }
        }

        return view;
    }

    /**
     * Keeps the view and the entry together, so the click behaviour set on success belongs to the
     * entry that was loaded into that view.
     */
    class MyCallback implements Callback{
        ImageView imageView;
        NewsPicEntity newsPicObj;
        public MyCallback(ImageView imageView,NewsPicEntity newsPicObj) {
            this.imageView=imageView;
            this.newsPicObj=newsPicObj;
        }

        /**
         * Nothing is set on failure, so the view keeps whatever listener and tags it already had.
         */
        @Override
        public void onError() {

        }

        @Override
        public void onSuccess() {
            if (imageView != null && newsPicObj != null) {
                //视频广告
                if (newsPicObj.getIsVideo().equals("true")){
                    String videoUrl=newsPicObj.getVideoView();
                    if (!TextUtils.isEmpty(videoUrl)){
                        imageView.setTag(R.id.tag_second,videoUrl );
                        imageView.setOnClickListener(onClickedVideoAd);
                    }
                }else{
                    imageView.setTag(R.id.tag_first, newsPicObj);
                    imageView.setOnClickListener(onClickedShopsAd);
                }
            }
        }
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop
     *            the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * Reads the URL that MyCallback stored on the view; the two flags are distinct bits, so adding
     * them gives the same value as OR-ing them.
     */
    private View.OnClickListener onClickedVideoAd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String mVideoUrl=(String)v.getTag(R.id.tag_second);
            Intent mIntent = new Intent(context, OpenUrlActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("url", mVideoUrl);
            v.getContext().startActivity(mIntent);
        }
    };

    /**
     * Starts a lookup only when the tagged entry has a non-empty id; that id becomes the adid
     * request parameter.
     */
    private View.OnClickListener onClickedShopsAd = new View.OnClickListener() {
        @Override
        public void onClick(View parent) {
            NewsPicEntity obj = (NewsPicEntity) parent.getTag(R.id.tag_first);
            if (obj!=null&&!EmptyUtils.isEmptyString(obj.getId())){
                new getShopsOrAdTask().execute(obj.getId());
            }
        }
    };

    /**
     * Fetches the advert details off the main thread and opens a screen on the main thread. The
     * fields carry values from doInBackground to onPostExecute, so each click creates a new task,
     * since an AsyncTask runs only once.
     */
    private class getShopsOrAdTask extends AsyncTask<String, Void, String> {
        String layoutType;
        String mShopId;
        String mContent;
        String adid;
        String paperid;
        String openUrl;

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            if (!EmptyUtils.isEmptyString(params[0])) {
                adid = params[0];
            }
            String url = Constants.URL + "mobile/Advert.do?adid=" + adid;
            try {
                HttpEntity httpEntity = HttpUtils.getEntity(url, null, 1);
                if (httpEntity == null) {
                    return result;
                }
                String json = EntityUtils.toString(httpEntity);
                JSONArray jsarray = new JSONArray(json);
                // The response is a JSON array. Each element that has neither result nor msg and
                // has a non-empty layoutType overwrites result and any of shopId, content, paperid
                // and url it carries. The last matching element therefore decides layoutType,
                // while fields it lacks keep values from earlier elements.
                for (int i = 0; i < jsarray.length(); i++) {
                    JSONObject jobj = jsarray.getJSONObject(i);
                    // 这里判断后台是否提供了返回值
                    if (jobj.isNull("result") && jobj.isNull("msg")) {
                        layoutType = jobj.getString("layoutType");
                        if (!EmptyUtils.isEmptyString(layoutType)) {
                            result = layoutType;
                            // Values that are blank or JSON null are skipped, so the field keeps
                            // its earlier value, or null.
                            if (!jobj.isNull("shopId") && !jobj.get("shopId").equals("")) {
                                mShopId = jobj.getString("shopId");
                            }
                            if (!jobj.isNull("content") && !jobj.get("content").equals("")) {
                                mContent = jobj.getString("content");
                            }
                            if (!jobj.isNull("paperid") && !jobj.get("paperid").equals("")) {
                                paperid = jobj.getString("paperid");
                            }
                            if (!jobj.isNull("url") && !jobj.get("url").equals("")) {
                                openUrl = jobj.getString("url");
                            }
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty result shows a short toast instead of opening any screen.
            if (!EmptyUtils.isEmptyString(result)) {
                // layoutType is read as an integer that picks the screen: 1 opens the shop, 2 the
                // content advert, 3 to 5, 7 and 8 the detail screen with every fetched value, and
                // 6 an external link; any other number does nothing.
                int key = Integer.parseInt(result);
                Intent intent = null;
                switch (key) {
                    case 1:
                        intent = new Intent(context, ShopActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // 店铺信息加跳转
                        if (!TextUtils.isEmpty(mShopId)) {
                            // The shop screen gets shopid as an int, while the detail screen below
                            // gets it as the raw string.
                            intent.putExtra("shopid", Integer.parseInt(mShopId));
                        }
                        context.startActivity(intent);
                        break;
                    case 2/* 内容广告 */:
                        intent = new Intent(context, AdContentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("mWebViewContent", mContent);
                        context.startActivity(intent);
                        break;

                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                        intent = new Intent(context, JumpDetailToMoresActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("adid", adid);
                        intent.putExtra("shopid", mShopId);
                        intent.putExtra("paperid", paperid);
                        intent.putExtra("layoutType", result);
                        intent.putExtra("mWebViewContent", mContent);
                        context.startActivity(intent);
                        break;
                    case 6:    //外链广告
                        if (!TextUtils.isEmpty(openUrl)) {
                            if (openUrl.indexOf("http")==-1){
                                openUrl="http://"+openUrl;
                            }
                            intent = new Intent(context, OpenUrlActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("url", openUrl);
                            context.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                CommonTools.showShortToast(context, "没有数据");
            }
        }
    }
}
