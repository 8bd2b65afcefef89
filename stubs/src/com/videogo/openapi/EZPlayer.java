// Stand-in for the EZVIZ camera SDK's player (a device, not rebuilt). Calls are accepted and
// answered through the handler as the SDK answers for an unreachable camera: play and talk fail
// (103, 114), stops succeed (133, 115).
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
    static final int MSG_PLAY_FAIL = 103;
    static final int MSG_STOP_SUCCESS = 133;
    static final int MSG_TALK_FAIL = 114;
    static final int MSG_TALK_STOPPED = 115;

    final String deviceSerial;
    final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * This stub only stores the holder and never draws on it, unlike the SDK, which renders video
     * there.
     */
    public boolean setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
        return true;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        send(MSG_PLAY_FAIL, EZOpenSDK.unreachable(deviceSerial));
        return true;
    }

    public boolean stopRealPlay() {
        send(MSG_STOP_SUCCESS, null);
        return true;
    }

    /**
     * This stub always returns false, unlike the SDK, which returns true when sound opens.
     */
    public boolean openSound() {
        return false;
    }

    public boolean closeSound() {
        return true;
    }

    public boolean startVoiceTalk() {
        send(MSG_TALK_FAIL, EZOpenSDK.unreachable(deviceSerial));
        return true;
    }

    public boolean stopVoiceTalk() {
        send(MSG_TALK_STOPPED, null);
        return true;
    }

    public void release() {
        handler = null;
        surfaceHolder = null;
    }

    private void send(int what, Object error) {
        Handler h = handler;
        if (h != null) h.obtainMessage(what, error).sendToTarget();
    }
}
