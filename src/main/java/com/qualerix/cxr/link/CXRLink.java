/*
 * Extends the external-app client. Each construction logs the process id and package name, then
 * loads a native library; System.loadLibrary throws UnsatisfiedLinkError if that library is
 * absent.
 */
package com.qualerix.cxr.link;

import android.content.Context;
import android.util.Log;

import com.qualerix.sprite.aiapp.externalapp.example.ExternalAppClient;

public class CXRLink extends ExternalAppClient {

    public CXRLink(Context context) {
        super(context);
        Log.i("CXRLink", "cxrl--constructor--"+ android.os.Process.myPid() +"--" + context.getPackageName());
        System.loadLibrary("cxr-sock-proto-jni");
    }
}
