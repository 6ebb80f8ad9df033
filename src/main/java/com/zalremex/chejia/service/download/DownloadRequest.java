package com.zalremex.chejia.service.download;

import com.zalremex.chejia.bean.OnSuccessListener;

import java.io.Serializable;

/**
 * 下载请求对象
 */

public class DownloadRequest implements Serializable {

	private static final long serialVersionUID = -2114099279709565220L;
	private String url;
	private String title;
	private String version;
	private String path;
	private boolean showNotification;
	private String message = "";
    private OnSuccessListener listener;
    private String successMessage;
    private boolean autoInstall;
    private boolean quiet;

	/**
	 * 设置请求消息
	 * @param message
	 * @return
	 */
	public DownloadRequest withMessage(String message) {
		setMessage(message);
		return this;
	}

    /**
     * 设置下载url
     * @param url
     * @return
     */
	public DownloadRequest withUrl(String url) {
		this.url = url;
		return this;
	}

    /**
     * 下载完成后是否自动安装
     * @param autoInstall
     * @return
     */
    public DownloadRequest withAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    /**
     * 设置标题
     * @param title
     * @return
     */
	public DownloadRequest withTitle(String title) {
		this.title = title;
		return this;
	}

    /**
     * 设置存储路径
     * @param path
     * @return
     */
	public DownloadRequest withPath(String path) {
		this.path = path;
		return this;
	}

    /**
     * 设置是否显示通知栏信息
     * @param showNotification
     * @return
     */
	public DownloadRequest withShowNotification(boolean showNotification) {
		this.showNotification = showNotification;
		return this;
	}

	/**
	 * 设置成功监听事件
	 * @param listener
	 * @return
	 */
	public DownloadRequest withListener(OnSuccessListener listener) {
		setListener(listener);
		return this;
	}

    /**
     * 获取url
     * @return
     */
	public String getUrl() {
		return url;
	}

    /**
     * 获取标题
     * @return
     */
	public String getTitle() {
		return title;
	}

    /**
     * 获取版本
     * @return
     */
	public String getVersion() {
		return version;
	}

    /**
     * 获取存储路径
     * @return
     */
	public String getPath() {
		return path;
	}

    /**
     * 是否显示通知栏信息
     * @return
     */
	public boolean isShowNotification() {
		return showNotification;
	}

    /**
     * 获取请求消息
     * @return
     */
	public String getMessage() {
		return message;
	}

    /**
     * 设置消息
     * @param message
     */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 获取监听事件
	 * @return
	 */
	public OnSuccessListener getListener() {
		return listener;
	}

	/**
	 * 设置监听事件
	 * @param listener
	 */
	public void setListener(OnSuccessListener listener) {
		this.listener = listener;
	}

    /**
     * 下载完成后是否自动安装
     * @return
     */
    public boolean isAutoInstall() {
        return autoInstall;
    }

    /**
     * 获取成功消息
     * @return
     */
    public String getSuccessMessage() {
        return successMessage;
    }

    /**
     * 设置成功消息
     * @param successMessage
     * @return
     */
    public DownloadRequest withSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
        return this;
    }

    /**
     * 设置安静模式
     * @param quiet
     */
    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }
}
