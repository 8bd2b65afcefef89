package cn.pelnolio.android;

import android.os.Process;

import com.tencent.bugly.beta.Beta;

/**
 * The app's start in its host: Robolectric starts this Test<Application> of the tests in place of ApplicationI.
 * The host gives the app process id 0, so Bugly reads the process name "0", not the package name it would read on
 * a device, and would start Beta in no process; Beta is told that this process is the app's, as on a device.
 */
public class TestApplicationI extends ApplicationI {
    @Override
    public void onCreate() {
        Beta.initProcessName = String.valueOf(Process.myPid());
        super.onCreate();
    }
}
