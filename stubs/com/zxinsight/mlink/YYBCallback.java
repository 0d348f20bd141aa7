// Stand-in for the MLink SDK (com.zxinsight.mlink.YYBCallback): told when the app-store check fails.
package com.zxinsight.mlink;

import android.content.Context;

public interface YYBCallback {

    void onFailed(Context context);
}
