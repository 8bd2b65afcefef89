/*
 * Supplies the text an object shows, through getShowName.
 */
package cn.pelnolio.android.interfaces;

public interface DialogName {
    String getShowName();
}
