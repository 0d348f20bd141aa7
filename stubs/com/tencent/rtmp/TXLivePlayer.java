// Stand-in for the Tencent LiteAV player (com.tencent.rtmp.TXLivePlayer): no stream is opened, so no play events are reported.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setRenderMode(int mode) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    /**
     * Gives 0 for any url and play type; the SDK's startPlay returns a negative code for an empty
     * or unsupported url or type.
     */
    public int startPlay(String url, int playType) {
        return 0;
    }

    public void stopPlay(boolean clearLastFrame) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void seek(int time) {
    }
}
