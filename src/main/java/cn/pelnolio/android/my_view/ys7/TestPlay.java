/*
 * Implements the JZMediaInterface player contract with no behaviour. Every control method has an
 * empty body, isPlaying reports false, and position and duration both report 0 whatever calls were
 * made before.
 */
package cn.pelnolio.android.my_view.ys7;

import android.view.Surface;

import cn.jzvd.JZMediaInterface;

public class TestPlay extends JZMediaInterface {

    @Override
    public void prepare() {

    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(long time) {

    }

    @Override
    public void release() {

    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }
}
