/*
 * Plays the video at the "url" intent extra in a VideoView with a standard media controller,
 * showing a progress bar and percentage until rendering starts or buffering ends. init starts
 * playback. onPrepared then attaches the buffering listener, and onInfo pauses on buffering start
 * and resumes on buffering end through bufferPaused. The ivVideo click switches between portrait
 * and landscape, tracked by type.
 */
package com.zalrotro.education.activity.essence;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalrotro.education.R;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 视频播放
 * 
 */
@SuppressLint("NewApi")
public class VideoActivity extends BaseActivity implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	@ViewInject(R.id.buffer)
	protected VideoView mVideoView;// 播放视频
	@ViewInject(R.id.probar)
	protected ProgressBar mProgressBar;// 进度条
	@ViewInject(R.id.load_rate)
	protected TextView mLoadRate;
	@ViewInject(R.id.ivVideo)
	private ImageView ivVideo;

	private String playUrl;
	private MediaPlayer mp;// 媒体播放
	/**
	 * Orientation toggle state: 1 for portrait, 0 for landscape. Each click requests the other
	 * orientation and flips the value, so the first click goes to landscape.
	 */
	private int type = 1;
	/** Set while playback is paused for buffering, so only that pause is resumed. */
	private boolean bufferPaused;



	@Override
	public void init(Bundle savedInstanceState) {
		playUrl = getIntent().getStringExtra("url");
		// 使用VideoView播放视频
		Uri uri = null;
		try {
			// An empty or missing extra, or a parse exception, leaves uri null, which triggers the
			// toast and finish below.
			if (!TextUtils.isEmpty(playUrl)) {
				uri = Uri.parse(playUrl);
			}
		} catch (Exception e) {

		}

		if (uri == null) {
			MyToastUtils.showShortToast(this, "请求地址错误");
			finish();
		}
		mVideoView.setVideoURI(uri);
		mVideoView.setMediaController(new MediaController(this));

		// If attaching the info listener throws, no buffering info callbacks are expected, so the
		// indicators are hidden at once rather than left showing.
		try {
			mVideoView.setOnInfoListener(this);
		} catch (Throwable e) {
			mProgressBar.setVisibility(View.GONE);
			mLoadRate.setVisibility(View.GONE);
		}

		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.start();
	}

	@Override
	public void setListener() {
		ivVideo.setOnClickListener(this);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_video);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivVideo:
			if (type == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				type = 1;
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				type = 0;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.mp = mp;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Buffering progress is only listened for once the player is prepared, so percentages
		// start appearing after preparation.
		mp.setOnBufferingUpdateListener(this);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mLoadRate.setText(percent + "%");
		// At 100 percent, for example, both the bar and the label are hidden even though the text
		// was just set.
		if (percent >= 100) {
			mProgressBar.setVisibility(View.GONE);
			mLoadRate.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			mProgressBar.setVisibility(View.GONE);
			mLoadRate.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Pausing only when playing means bufferPaused is set only by this pause, so a pause
			// the user made is not undone at buffering end.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				bufferPaused = true;
				mProgressBar.setVisibility(View.VISIBLE);
				mLoadRate.setText("");
				mLoadRate.setVisibility(View.VISIBLE);
			}
			break;
		// Playback resumes only if it was paused at BUFFERING_START.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (bufferPaused) {
				bufferPaused = false;
				mVideoView.start();
			}
			mProgressBar.setVisibility(View.GONE);
			mLoadRate.setVisibility(View.GONE);

			break;
		}
		// Every info code is reported as handled, including ones not matched above.
		return true;
	}

}
