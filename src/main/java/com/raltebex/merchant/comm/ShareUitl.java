/*
 * Sends text, an optional image and an optional link to Sina Weibo, WeChat friends, WeChat
 * Moments, QQ friends and QZone through one shared social-SDK controller, or passes text to the
 * system SMS screen. Callers get the single instance from getInstance, which also stores the
 * Activity that every share, toast and handler uses, so the Activity passed last is the one in
 * effect. Each share method builds a fresh content object, requires some text, chooses a network
 * image path before a local Bitmap, clears the controller's old listeners, sets the content as the
 * controller's media and posts it. Sina, QQ and QZone check stored authorization first and run an
 * OAuth step before posting when there is none, while WeChat posts directly once its client is
 * found installed.
 */
package com.raltebex.merchant.comm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class  ShareUitl {
	/**
	 * QQ_APPID and QQ_APPKEY are passed to both the QQ handler and the QZone handler.
	 */
	public static final String QQ_APPID = "YOUR_QQ_APPID";
	public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
	// 微信Id和Key
	public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID"; // 填写您自己后台申请到的appid
	/**
	 * Both WeChat handlers, for friends and for Moments, are built from WEIXIN_APPID and this
	 * secret.
	 */
	public static final String WEIXIN_APPSECRET = "YOUR_WEIXIN_APPSECRET"; // 填写您自己后台申请到的appkey
	/**
	 * Static, so it is shared by the single instance and replaced on each getInstance call; the
	 * constructor's parameter is not stored, and every method reads this field instead.
	 */
	private static Activity activity;
	/**
	 * One controller serves every platform, so the last setShareMedia call decides what postShare
	 * sends.
	 */
	private UMSocialService mController;
	/**
	 * Platform handlers are created and registered with the SDK on first use and then kept, so
	 * each one is registered once per instance.
	 */
	private QZoneSsoHandler qzoneHandler;
	private UMQQSsoHandler qqHandler;
	/**
	 * Only the Sina path writes this field, and each Sina call replaces it.
	 */
	private SinaShareContent shareContent;
	private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;

	/**
	 * The Activity is stored before Holder is touched, so the first call's Activity is in place
	 * when the instance is built; later calls only update the static field.
	 */
	public static ShareUitl getInstance(Activity context) {
		activity = context;
		return Holder.instance;
	}
	/**
	 * The JVM loads this class, and so builds the instance, once, on the first getInstance call,
	 * and class loading keeps two threads from creating it twice.
	 */
	private static class Holder {
		private static ShareUitl instance = new ShareUitl(activity);

	}
	/**
	 * mController is always null at this point, so the controller is always fetched and its
	 * success toast turned off here; the activity argument is not kept.
	 */
	public ShareUitl(Activity activity) {
		if (mController == null) {
			mController = UMServiceFactory
					.getUMSocialService("com.umeng.share");
			// 设置不提示“操作成功” toast
			mController.getConfig().closeToast();
		}
	}

	/**
	 * Returns the shared controller, and creates it with the same setup as the constructor if it
	 * is still null.
	 */
	public UMSocialService getController() {
		if (mController == null) {
			mController = UMServiceFactory
					.getUMSocialService("com.umeng.share");
			// 设置不提示“操作成功” toast
			mController.getConfig().closeToast();
		}
		return mController;
	}

	public void Sina(String content, String image_path,
			Bitmap image_native, String web_url) {
		//close listener
		mController.getConfig().cleanListeners();
		// A new content object is built for each call, so nothing from an earlier share is kept.
		shareContent = new SinaShareContent();
		// Goes on when either text or link is present: content "Sale " and web_url "U" give the
		// post text "Sale U", and when both are empty only the empty-content toast shows.
		if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(web_url)) {
			String s = (TextUtils.isEmpty(content) ? "" : content)
					+ (TextUtils.isEmpty(web_url) ? "" : web_url);
			shareContent.setShareContent(s);
			// 从网络设置图片
			if (!StringUtils.isEmpty(image_path)) {
				// A network image path takes precedence, the Bitmap is used only when the path is
				// empty, and with neither the post has no image.
				UMImage image = new UMImage(activity, image_path);
				shareContent.setShareImage(image);
			}
			else 
			if (image_native != null) {
				UMImage image = new UMImage(activity, image_native);
				shareContent.setShareImage(image);
			}
			//close listener
			mController.getConfig().cleanListeners();
			// The content must be set before sinaShare or the auth callback runs, because
			// postShare sends whatever media the controller holds at that moment.
			mController.setShareMedia(shareContent);
			// With stored Sina authorization the post goes out at once; otherwise the SSO handler
			// is installed, authorization runs first, and the post can only follow from its
			// onComplete.
			if (OauthHelper.isAuthenticated(activity, SHARE_MEDIA.SINA)) {
				sinaShare();

			} else {
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				mController.doOauthVerify(activity, SHARE_MEDIA.SINA,
						new SocializeListeners.UMAuthListener() {

							@Override
							public void onStart(SHARE_MEDIA arg0) {

							}

							@Override
							public void onError(SocializeException arg0,
									SHARE_MEDIA arg1) {
								UIUtil.ToastMessage(activity, "授权错误");

							}

							@Override
							public void onComplete(Bundle bundle,
									SHARE_MEDIA media) {
								// A share is attempted only when authorization returns a non-empty
								// uid; onError shows a toast, while a cancel or an empty uid ends
								// silently.
								String uid = bundle.getString("uid");
								if (!StringUtils.isEmpty(uid)) {
									sinaShare();
								}

							}

							@Override
							public void onCancel(SHARE_MEDIA arg0) {

							}

						});
			}
		} else {
			Toast.makeText(activity, R.string.share_conent_empty,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the media already set on the controller; only status code 200 shows the success toast,
	 * and any other code gives no feedback.
	 */
	private void sinaShare() {
		mController.postShare(activity, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							UIUtil.ToastMessage(activity,
									R.string.umeng_share_success);
						}
					}
				});
	}

	/**
	 * 微信好友
	 * 
	 * @param title
	 *            分享
	 */
	public void WeixinFriend(String title, String content,
			String image_path, Bitmap image_native, String web_url) {

		// Built on the first call, with its compress toast switched off, then registered with the
		// SDK and reused.
		if (wxHandler == null) {
			//  注册微信的id
			wxHandler = new UMWXHandler(activity, WEIXIN_APPID,
					WEIXIN_APPSECRET);
			wxHandler.showCompressToast(false);
			wxHandler.addToSocialSDK();
			
		}
		// 检测安装
		if (!wxHandler.isClientInstalled()) {
			Toast.makeText(activity,
					R.string.umeng_socialize_text_weixin_no_install,
					Toast.LENGTH_SHORT).show();
		} else {
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// Title or content must be non-empty: an empty title falls back to the content, and
			// empty content becomes "", so title "" with content "C" posts title "C" and body "C".
			if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
				Toast.makeText(activity, R.string.share_title_conent_empty,
						Toast.LENGTH_SHORT).show();
			} else {
				// 分享标题
				if (!TextUtils.isEmpty(title)) {
					weixinContent.setTitle(title);
				} else
					weixinContent.setTitle(content);
				// 分享内容
				if (!TextUtils.isEmpty(content)) {
					weixinContent.setShareContent(content);
				} else {
					weixinContent.setShareContent("");
				}
				// 从网络设置图片
				if (!StringUtils.isEmpty(image_path)) {
					UMImage image = new UMImage(activity, image_path);
					weixinContent.setShareImage(image);
				}
				else if(image_native!=null){
					UMImage image = new UMImage(activity, image_native);
					weixinContent.setShareImage(image);
				}
				
				// The target link is set only when one is given; WeChat friend shares go out with
				// no authorization step.
				if (!TextUtils.isEmpty(web_url)) {
					// 目标Url
					weixinContent.setTargetUrl(web_url);
				}
				// Old listeners are cleared and this content is set just before postShare, so
				// media from an earlier share is not what gets posted.
				mController.getConfig().cleanListeners();
				mController.setShareMedia(weixinContent);
				mController.postShare(activity,
						SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int eCode, SocializeEntity entity) {
								if (eCode == 200) {
									UIUtil.ToastMessage(activity,
											R.string.umeng_share_success);
								}
							}
						});
			}
		}
	}

	/**
	 * 微信朋友圈
	 * 
	 * @param title
	 * @param content
	 */
	public void WeixinCircle(String title, String content,
			String image_path, Bitmap image_native, String web_url) {
		// Same setup as the friend handler, but setToCircle(true) sends posts to Moments, and it
		// is kept in its own field apart from wxHandler.
		if (wxCircleHandler == null) {
			// 朋友圈
			wxCircleHandler = new UMWXHandler(activity, WEIXIN_APPID,
					WEIXIN_APPSECRET);
			wxCircleHandler.showCompressToast(false);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
		}
		if (!wxCircleHandler.isClientInstalled()) {
			Toast.makeText(activity,
					R.string.umeng_socialize_text_weixin_no_install,
					Toast.LENGTH_SHORT).show();
		} else {
			CircleShareContent circleContent = new CircleShareContent();
			// Same title and content rules as the friend share: the title falls back to the
			// content, and empty content becomes "".
			if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
				Toast.makeText(activity, R.string.share_title_conent_empty,
						Toast.LENGTH_SHORT).show();
			} else {
				// 分享标题
				if (!TextUtils.isEmpty(title)) {
					circleContent.setTitle(title);
				} else
					circleContent.setTitle(content);
				// 分享内容
				if (!TextUtils.isEmpty(content)) {
					circleContent.setShareContent(content);
				} else {
					circleContent.setShareContent("");
				}
				// 从本地设置图片

				if (!StringUtils.isEmpty(image_path)) {
					UMImage image = new UMImage(activity, image_path);
					circleContent.setShareImage(image);
				}
				else if(image_native!=null){
					UMImage image = new UMImage(activity, image_native);
					circleContent.setShareImage(image);
				}
				
				if (!TextUtils.isEmpty(web_url)) {
					// 目标Url
					circleContent.setTargetUrl(web_url);
				}
				mController.getConfig().cleanListeners();
				mController.setShareMedia(circleContent);
				mController.postShare(activity,
						SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int eCode, SocializeEntity entity) {
								// Success here uses Toast directly instead of UIUtil, and still
								// only on code 200.
								if (eCode == 200) {
									Toast.makeText(activity,
											R.string.umeng_share_success,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		}
	}

	/**
	 * QQ空间
	 * 
	 * @param title
	 * @param content
	 */
	public void QQZone(String title, String content,
			String image_path, Bitmap image_native, String web_url) {

		// QZone registers both the QZone handler and the QQ handler, and the installed check below
		// asks the QQ handler.
		if (qzoneHandler == null) {
			qzoneHandler = new QZoneSsoHandler(activity, QQ_APPID,
					QQ_APPKEY);
			qzoneHandler.addToSocialSDK();

		}
		if (qqHandler == null) {
			qqHandler = new UMQQSsoHandler(activity, QQ_APPID,
					QQ_APPKEY);
			qqHandler.addToSocialSDK();
		}

		// 检查是否安装QQ客户端
		if (!qqHandler.isClientInstalled()) {
			// The QZone path also needs the QQ client, since the check uses qqHandler.
			Toast.makeText(activity, R.string.umeng_socialize_text_qq_no_install,
					Toast.LENGTH_SHORT).show();
		} else {

			QZoneShareContent qzoneContent = new QZoneShareContent();

			if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
				Toast.makeText(activity, R.string.share_title_conent_empty,
						Toast.LENGTH_SHORT).show();

			} else {
				// 分享标题
				if (!TextUtils.isEmpty(title)) {
					qzoneContent.setTitle(title);
				} else
					qzoneContent.setTitle(content);

				// 分享内容
				if (!TextUtils.isEmpty(content)) {
					qzoneContent.setShareContent(content);
				} else {
					qzoneContent.setShareContent("");
				}

				// 从本地设置图片

				if (!StringUtils.isEmpty(image_path)) {
					UMImage image = new UMImage(activity, image_path);
					qzoneContent.setShareImage(image);
				}
				else 
				if(image_native!=null){
					UMImage image = new UMImage(activity, image_native);
					qzoneContent.setShareImage(image);
				}
				
				if (!TextUtils.isEmpty(web_url)) {
					// 目标Url
					qzoneContent.setTargetUrl(web_url);
				}
				mController.getConfig().cleanListeners();
				mController.setShareMedia(qzoneContent);

				// With stored QZone authorization QzoneShare runs at once; otherwise it runs only
				// after authorization completes with a non-empty uid, and unlike the Sina path no
				// SSO handler is set here.
				if (OauthHelper.isAuthenticated(activity, SHARE_MEDIA.QZONE)) {
					QzoneShare();

				} else {
					mController.doOauthVerify(activity, SHARE_MEDIA.QZONE,
							new SocializeListeners.UMAuthListener() {

								@Override
								public void onStart(SHARE_MEDIA arg0) {

								}

								@Override
								public void onError(SocializeException arg0,
										SHARE_MEDIA arg1) {
									UIUtil.ToastMessage(activity, "授权错误");

								}

								@Override
								public void onComplete(Bundle bundle,
										SHARE_MEDIA arg1) {
									String uid = bundle.getString("uid");
									if (!StringUtils.isEmpty(uid)) {
										QzoneShare();
									}

								}

								@Override
								public void onCancel(SHARE_MEDIA arg0) {

								}

							});
				}
			}
		}
	}

	/**
	 * Posts the QZone content set on the controller; only code 200 shows a success toast.
	 */
	private void QzoneShare() {
		mController.postShare(activity, SHARE_MEDIA.QZONE,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							UIUtil.ToastMessage(activity,
									R.string.umeng_share_success);
						}
					}
				});
	}

	/**
	 * QQ好友
	 * 
	 * @param title
	 * @param content
	 */
	public void QQFriend(String title, String content,
			String image_path, Bitmap image_native, String web_url) {

		// QQZone uses this same qqHandler field, so whichever method runs first creates and
		// registers it.
		if (qqHandler == null) {
			qqHandler = new UMQQSsoHandler(activity, QQ_APPID, QQ_APPKEY);
			qqHandler.addToSocialSDK();
		}
		// 检查是否安装QQ客户端
		if (!qqHandler.isClientInstalled()) {
			Toast.makeText(activity, R.string.umeng_socialize_text_qq_no_install,
					Toast.LENGTH_SHORT).show();

		} else {
			QQShareContent qqShareContent = new QQShareContent();
			if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
				Toast.makeText(activity, R.string.share_title_conent_empty,
						Toast.LENGTH_SHORT).show();
			} else {
				// 分享标题
				if (!TextUtils.isEmpty(title)) {
					qqShareContent.setTitle(title);
				} else
					qqShareContent.setTitle(content);

				// 分享内容
				if (!TextUtils.isEmpty(content)) {
					qqShareContent.setShareContent(content);
				} else {
					qqShareContent.setShareContent("");
				}

				// 从本地设置图片
				if (!StringUtils.isEmpty(image_path) || image_native != null) {
					// Path first, then Bitmap, as on the other platforms; with neither, no image
					// is attached.
					if (!StringUtils.isEmpty(image_path)) {
						UMImage image = new UMImage(activity, image_path);
						qqShareContent.setShareImage(image);
					}
					else if(image_native!=null){
						UMImage image = new UMImage(activity, image_native);
						qqShareContent.setShareImage(image);
					}
				}
				
				if (!TextUtils.isEmpty(web_url)) {
					// 目标Url
					qqShareContent.setTargetUrl(web_url);
				}
				mController.getConfig().cleanListeners();
				mController.setShareMedia(qqShareContent);

				// Same authorization pattern as QZone: post at once if authorized, otherwise post
				// after OAuth returns a non-empty uid.
				if (OauthHelper.isAuthenticated(activity, SHARE_MEDIA.QQ)) {
					QQshare();

				} else {
					mController.doOauthVerify(activity, SHARE_MEDIA.QQ,
							new SocializeListeners.UMAuthListener() {

								@Override
								public void onStart(SHARE_MEDIA arg0) {

								}

								@Override
								public void onError(SocializeException arg0,
										SHARE_MEDIA arg1) {
									UIUtil.ToastMessage(activity, "授权错误");

								}

								@Override
								public void onComplete(Bundle bundle,
										SHARE_MEDIA arg1) {
									String uid = bundle.getString("uid");
									if (!StringUtils.isEmpty(uid)) {
										QQshare();
									}

								}

								@Override
								public void onCancel(SHARE_MEDIA arg0) {

								}

							});
				}
			}
		}
	}

	/**
	 * Posts the QQ content set on the controller; only code 200 shows the success toast.
	 */
	private void QQshare() {
		mController.postShare(activity, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					UIUtil.ToastMessage(activity,
							R.string.umeng_share_success);
				}
			}
		});
	}

	/**
	 * 发短信 打开系统界面发送
	 * 
	 * @param content
	 */
	public void SMS(String content) {
		// An empty smsto: address opens the messaging screen with no recipient, and the sms_body
		// extra fills in the text for the user to send.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No messaging app on this device.
		}
	}

}
