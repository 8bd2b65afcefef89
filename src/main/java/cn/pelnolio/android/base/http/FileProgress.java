package cn.pelnolio.android.base.http;

/**
 * Progress of one file transfer, from 0 to 1.
 */
public interface FileProgress {
    void progress(float progress);
}
