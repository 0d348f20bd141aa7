// Stand-in for the MLink SDK (com.zxinsight.mlink.MLinkIntentBuilder): starts the given activity with the link parameters as String extras.
package com.zxinsight.mlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class MLinkIntentBuilder {

    public static void buildIntent(Map<String, String> params, Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
