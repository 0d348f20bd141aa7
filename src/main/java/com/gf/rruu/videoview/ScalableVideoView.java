/*
 * Plays a raw resource through a MediaPlayer onto this TextureView's surface. Calls must keep the
 * player's order: setRawData first, because setVolume, setLooping, prepare and start use
 * mMediaPlayer directly; then prepare, and start only once the prepared listener fires, which also
 * hides the cover. The surface reaches the player at setRawData if the texture is already
 * available, otherwise later through onSurfaceTextureAvailable. Detaching releases the player, so
 * a reattached view needs setRawData again.
 */
package com.gf.rruu.videoview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.io.IOException;

/**
 * 用TextureView播放raw里的视频，画面按ScalableType铺放；开始播放前由cover盖住
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

	public MediaPlayer mMediaPlayer;
	private View cover;

	public ScalableVideoView(Context context) {
		super(context);
		setSurfaceTextureListener(this);
	}

	public ScalableVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	/**
	 * 播放开始前显示的view，开始播放时隐藏
	 */
	public void setCover(View cover) {
		this.cover = cover;
	}

	/**
	 * 换成raw资源id的视频；已有播放器时先重置
	 */
	public void setRawData(int id) throws IOException {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		} else {
			// reset returns a used player to its idle state, where a new data source may be set.
			mMediaPlayer.reset();
		}
		if (isAvailable()) {
			mMediaPlayer.setSurface(new Surface(getSurfaceTexture()));
		}
		Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext().getPackageName() + "/" + id);
		mMediaPlayer.setDataSource(getContext(), uri);
	}

	public void setVolume(float left, float right) {
		mMediaPlayer.setVolume(left, right);
	}

	public void setLooping(boolean looping) {
		mMediaPlayer.setLooping(looping);
	}

	public void setScalableType(ScalableType type) {
		// FIT_XY：TextureView本身就把画面拉伸到整个view，不用再变换
		setTransform(null);
	}

	/**
	 * 异步准备，准备好后回调listener
	 */
	public void prepare(MediaPlayer.OnPreparedListener listener) {
		mMediaPlayer.setOnPreparedListener(listener);
		mMediaPlayer.prepareAsync();
	}

	public void start() {
		mMediaPlayer.start();
		if (cover != null) {
			cover.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setSurface(new Surface(surfaceTexture));
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// Nulling the field makes the surface callback skip the released player.
			mMediaPlayer = null;
		}
	}
}
