/*
 * A FileProvider subclass with no members of its own.
 */
package cn.pelnolio.android.utils;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
