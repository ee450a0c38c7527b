/*
 * Shares a title, text, image and link to WeChat chats, WeChat Moments, QQ and QZone through
 * ShareSDK. Each share registers this object as the platform listener. The callbacks pack the
 * outcome into a Message, with arg1 set to 1 for cancel, 2 for complete or 3 for error, and arg2
 * holding the action. They post it through UIHandler, and handleMessage then shows the matching
 * toast.
 */
package com.zalrotro.education.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class ShareUtil implements PlatformActionListener, Handler.Callback{
	Context context;
	/**
	 * One ShareParams is shared by every share method, so a field set by one call, such as a URL
	 * or image, carries into the next call unless it is overwritten.
	 */
	Platform.ShareParams sp;
	public ShareUtil(Context context) {
		this.context = context;
		ShareSDK.initSDK(context);
		sp = new Platform.ShareParams();
	}
	
	/**
	 * 分享朋友圈 data 非空时用作 title，否则用 title
	 */
	public void ShareWechatMoments(String title,String data,Bitmap bitmap,String ShareUrl) {
		// 4: web page share type
		sp.setShareType(4);
		if (!TextUtils.isEmpty(data)) {
			sp.setTitle(data);
		}else {
			sp.setTitle(title);
		}
		sp.setUrl(ShareUrl);
		sp.setImageData(bitmap);
		Platform platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}
	/**
	 * 分享微信
	 * @param title
	 * @param data
	 * @param bitmap
	 * @param ShareUrl
	 */
	public void ShareWechat(String title,String data,Bitmap bitmap,String ShareUrl) {
		// 4: web page share type
		sp.setShareType(4);
		sp.setTitle(title);
		sp.setText(data);
		if(ShareUrl!=null){
			sp.setUrl(ShareUrl);
		}
		sp.setImageData(bitmap);
		Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}
	/**
	 * The title link is set to ShareUrl even when it is null, whereas ShareQQKj skips a null one.
	 */
	public void ShareQQ(String title,String data,String imageUrl,String ShareUrl) {
		MyLogUtils.info("title:"+title+";data:"+data+";imageUrl:"+imageUrl+";ShareUrl:"+ShareUrl);
		sp.setTitle(title);
		sp.setTitleUrl(ShareUrl);
		sp.setText(data);
		if(imageUrl!=null){
			sp.setImageUrl(imageUrl);
		}
		Platform platform = ShareSDK.getPlatform(context, QQ.NAME);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}
	/**
	 * 分享qq空间
	 * @param title
	 * @param data
	 * @param imageUrl
	 * @param ShareUrl
	 */
	public void ShareQQKj(String title,String data,String imageUrl,String ShareUrl) {
		MyLogUtils.info("title:"+title+";data:"+data+";imageUrl:"+imageUrl+";ShareUrl:"+ShareUrl);
		sp.setTitle(title);
		if(ShareUrl!=null){
			sp.setTitleUrl(ShareUrl);
		}
		sp.setText(data);
		sp.setImageUrl(imageUrl);
		Platform platform = ShareSDK.getPlatform(context, QZone.NAME);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		// Routing through UIHandler means the toast is shown by handleMessage, not by this
		// callback.
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		int action = msg.arg2;
		// Completion (2) shows the success toast; a cancel shows nothing. An error of a share
		// (ACTION_SHARE) reports WeChat as not installed.
		switch (msg.arg1) {
		case 2: {
			// 完成
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

		}
			break;
		// Any error during a share shows the WeChat-not-installed message, whichever platform it
		// came from; errors of other actions show nothing.
		case 3: {
			// 错误
			if (action == Platform.ACTION_SHARE) {
				Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		}
		// Returning false reports the message as not consumed.
		return false;
	}
	
}
