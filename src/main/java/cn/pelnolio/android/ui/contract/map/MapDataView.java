/*
 * Empty class with no members, so it holds neither state nor behaviour.
 */
package cn.pelnolio.android.ui.contract.map;

public class MapDataView {
}
