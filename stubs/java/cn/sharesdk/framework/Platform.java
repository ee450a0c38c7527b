// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): share() sends nothing anywhere and at
// once reports onComplete(this, ACTION_SHARE, ...) to its listener; the last share and the name of
// the platform it went to are kept for a look at what would have left the app.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	private static ShareParams lastShare;
	private static String lastShareTo;

	public static ShareParams lastShare() {
		return lastShare;
	}

	public static String lastShareTo() {
		return lastShareTo;
	}

	public void share(ShareParams params) {
		lastShare = params;
		lastShareTo = name;
		if (listener != null) {
			// Always reports completion, at once; ShareSDK may instead call onError or onCancel
			// later.
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What is shared; values stay until set again. */
	public static class ShareParams {
		private int shareType;
		private String title, text, url, titleUrl, imageUrl;
		private android.graphics.Bitmap imageData;

		public String getUrl() {
			return url;
		}

		public String getTitle() {
			return title;
		}

		public android.graphics.Bitmap getImageData() {
			return imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(android.graphics.Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
