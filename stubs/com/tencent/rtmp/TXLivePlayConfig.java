// Stand-in for the Tencent LiteAV player (com.tencent.rtmp.TXLivePlayConfig): reconnect settings, unused without a stream.
package com.tencent.rtmp;

public class TXLivePlayConfig {

    public void setConnectRetryCount(int count) {
    }

    public void setConnectRetryInterval(int interval) {
    }
}
