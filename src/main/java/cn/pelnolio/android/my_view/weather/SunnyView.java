/*
 * Declares an empty class with no fields or methods.
 */
package cn.pelnolio.android.my_view.weather;

public class SunnyView {
}
