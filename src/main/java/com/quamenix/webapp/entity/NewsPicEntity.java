/*
 * Read-only media entry; because isVideo is text, a check written as "true".equals(getIsVideo())
 * also handles a null value, which then counts as not a video.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 资讯的一张图片或视频.
 */
public class NewsPicEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String pic;// 图片地址
	private String picUrl;// 大图地址
	private String intro;// 图片说明
	private String isVideo;// "true" 为视频
	private String videoView;// 视频地址

	public String getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getIntro() {
		return intro;
	}

	public String getIsVideo() {
		return isVideo;
	}

	public String getVideoView() {
		return videoView;
	}

}
