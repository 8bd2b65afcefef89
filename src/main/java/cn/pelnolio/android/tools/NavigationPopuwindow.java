/*
 * Shows a bottom dialog offering three map apps. For the chosen app it opens a route or location
 * URI for the given point, or the market page for its package when the app is not installed. show
 * keeps the Context in a field that the launch helpers and the install check read, so show must
 * run before baidu or gaode are called. The baidu method passes the coordinates unchanged, while
 * tencent and gaode first convert them with bd_decrypt and use its latitude, longitude result.
 */
package cn.pelnolio.android.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import cn.pelnolio.android.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NavigationPopuwindow {
    // 3000 * PI / 180
    private static final double X_PI = 52.35987755982988;

    /**
     * Null until show runs; isAvilible dereferences it, so using this object without show throws
     * NullPointerException.
     */
    Context context;

    public void show(Context context, final double lat, final double lot) {
        this.context = context;
        List<String> list = new ArrayList<>();
        list.add("百度地图");
        list.add("高德地图");
        list.add("腾讯地图");
        new MyDialog().bottomDialog(context, list, "导航", new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Indices follow the order the labels were added to the list; any other index does
                // nothing.
                switch (i) {
                    case 0:
                        baidu(lat, lot);
                        break;
                    case 1:
                        gaode(lat, lot);
                        break;
                    case 2:
                        tencent(lat, lot);
                        break;

                }

            }
        });


    }

    /**
     * 腾讯地图
     */
    private void tencent(Double lat, Double lot) {
        double[] newLat = bd_decrypt(lat, lot);

        if (isAvilible("com.tencent.map")) {
            // The URI carries only the destination: from and fromcoord are empty, and the
            // converted latitude precedes the longitude in tocoord.
            Intent intent = new Intent("android.intent.action.VIEW",
                    android.net.Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord=" + newLat[0] +
                            "," + newLat[1] +
                            "&policy=0&referer=appName"));
            context.startActivity(intent);
        } else {
            goToMarket(context, "com.tencent.map");
        }
    }

    /**
     * 根据百度经纬度，获取腾讯火星坐标系
     *
     * @return 纬度、经度
     */
    private static double[] bd_decrypt(double bd_lat, double bd_lon) {
        // Shifts the point by fixed offsets, takes its polar radius and angle, subtracts small
        // sine and cosine corrections, and converts back; index 0 receives the latitude and index
        // 1 the longitude. Example: latitude 0.006 and longitude 0.0065 give x = y = 0 and z = 0,
        // so the output is (0, 0).
        double[] gg_lat_lon = new double[2];
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        gg_lat_lon[1] = z * Math.cos(theta);
        gg_lat_lon[0] = z * Math.sin(theta);

        return gg_lat_lon;
    }


    /**
     * 百度地图
     */
    public void baidu(Double lat, Double lot) {
        if (isAvilible("com.baidu.BaiduMap")) {
            Intent intent = new Intent("android.intent.action.VIEW",
                    android.net.Uri.parse("baidumap://map/geocoder?location=" + (lat) + "," + lot));
            context.startActivity(intent);
        } else {
            goToMarket(context, "com.baidu.BaiduMap");
        }

    }

    /**
     * 高德地图
     */
    public void gaode(Double lat, Double lot) {
        double[] newLat = bd_decrypt(lat, lot);
        if (isAvilible("com.autonavi.minimap")) {
            Intent intent = new Intent("android.intent.action.VIEW",
                    android.net.Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" +
                            newLat[0] + "&dlon=" +
                            newLat[1]
                            + "&dname=目的地&dev=0&t=2"));
            context.startActivity(intent);
        } else {
            goToMarket(context, "com.autonavi.minimap");
        }


    }

    /**
     * 跳转到指定应用市场
     *
     * @param pkg     应用包名
     */
    public static void goToMarket(Context context, String pkg) {
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        //无法启动应用市场
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断APP是否安装
     */
    private boolean isAvilible(String packageName) {
        // Fetches every installed package and compares names one by one; a null list or no match
        // yields false.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName))
                    return true;
            }
        }
        return false;
    }
}
