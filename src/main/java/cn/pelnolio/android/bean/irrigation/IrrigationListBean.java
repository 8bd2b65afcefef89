/*
 * Declares no fields or methods, so its instances carry no data.
 */
package cn.pelnolio.android.bean.irrigation;

public class IrrigationListBean {
}
