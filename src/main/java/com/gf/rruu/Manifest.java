/*
 * Exposes the app's custom permission name as a string constant that code can refer to.
 */
package com.gf.rruu;

final public class Manifest
{
    public final static class permission
    {
        public static final String JPUSH_MESSAGE = "com.gf.rruu.permission.JPUSH_MESSAGE";
    }
}
