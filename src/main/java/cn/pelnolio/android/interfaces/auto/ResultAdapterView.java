/*
 * Each result supplies its display text and a long identifier.
 */
package cn.pelnolio.android.interfaces.auto;

/**
 * 界面与自动完成结果集的对接
 */
public interface ResultAdapterView {
    String getShowName();

    long getId();
}
