// Stand-in for the Tencent IM SDK (com.tencent.TIMElemType).
package com.tencent;

public enum TIMElemType {
    Text, Image
}
