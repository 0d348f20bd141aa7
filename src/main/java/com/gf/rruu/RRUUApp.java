/*
 * Application entry point that hands startup to the Tinker loader, passing flags 7, the delegate
 * application class name, the loader class name and a load-verify flag of false.
 */
package com.gf.rruu;

import com.tencent.tinker.loader.app.TinkerApplication;

public class RRUUApp extends TinkerApplication
{

    public RRUUApp()
    {
        super(
                /* tinkerFlags = */7, // int
                "com.gf.rruu.RRUUApplicationLike", // applicationLike
                "com.tencent.tinker.loader.TinkerLoader", // tinkerLoader
                /* tinkerLoadVerifyFlag = */false); // boolean
    }
}
