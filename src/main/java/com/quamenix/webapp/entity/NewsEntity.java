/*
 * Serializable news list item carrying ids, titles, summary text, layout and picture data, and
 * counts. Every field has a plain getter and setter with no checks, and counts are held as text.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsEntity implements  Serializable{

    private static final long serialVersionUID = -7976917222515139781L;
    private String iacid;//栏目分类编号
    private String id;//文章编号 新闻id 新闻回复的id
    /**
     * Boxed Boolean, so it can be null; unboxing the result of getIsReview into a boolean then
     * throws NullPointerException.
     */
    private Boolean isReview;//回评标示
    private String title;//标题
    private String subTitle;//子标题
    private String summary;//新闻回复的内容
    /**
     * Layout code; 0 when unset.
     */
    private int layoutType;//布局类型
    private String singlePic;//单张图
    /**
     * Exposed as isVideo()/setVideo, so bean tools see a property named video, not isVideo.
     */
    private boolean isVideo;//是否是视频
    private String picOne;
    private String picTow;
    private String picThr;
    /**
     * Counts here and in replyNum and views are Strings, so they are never parsed or validated.
     */
    private String videoView;//视频播放数
    /**
     * Null until set; the getter returns the same list reference it was given.
     */
    private ArrayList<NewsPicEntity> picList;//图列表
    private String replyNum;//回复数
    private String views;
    
	public String getIacid() {
		return iacid;
	}
	public void setIacid(String iacid) {
		this.iacid = iacid;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public Boolean getIsReview() {
		return isReview;
	}
	public void setIsReview(Boolean isReview) {
		this.isReview = isReview;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getLayoutType() {
		return layoutType;
	}
	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}
	public String getSinglePic() {
		return singlePic;
	}
	public void setSinglePic(String singlePic) {
		this.singlePic = singlePic;
	}
	public boolean isVideo() {
		return isVideo;
	}
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}


	public String getPicOne() {
		return picOne;
	}
	public void setPicOne(String picOne) {
		this.picOne = picOne;
	}
	public String getPicTow() {
		return picTow;
	}
	public void setPicTow(String picTow) {
		this.picTow = picTow;
	}
	public String getPicThr() {
		return picThr;
	}
	public void setPicThr(String picThr) {
		this.picThr = picThr;
	}
	public String getVideoView() {
		return videoView;
	}
	public void setVideoView(String videoView) {
		this.videoView = videoView;
	}
	public ArrayList<NewsPicEntity> getPicList() {
		return picList;
	}
	
	public void setPicList(ArrayList<NewsPicEntity> picList) {
		this.picList = picList;
	}
	public String getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}
	public String getViews() {
		return views;
	}
	public void setViews(String views) {
		this.views = views;
	}

    
}
