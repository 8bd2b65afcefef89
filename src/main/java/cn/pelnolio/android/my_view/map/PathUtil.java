/*
 * Turns map shapes stored as comma-separated coordinate strings ("x1,y1,x2,y2,...") into PointF
 * arrays and closed android Path polygons. It also computes a label position from a shape's
 * bounding box. stringToPath chains stringToPoints into dataToPath, and pathCenter reuses
 * stringToPoints.
 */
package cn.pelnolio.android.my_view.map;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * 功能描述：将存储的点信息解析成能绘制path的信息
 */
public class PathUtil {


    public static Path stringToPath(String strPoints) {
        return dataToPath(stringToPoints(strPoints));
    }

    /**
     * 转换为点的集合
     *
     * @param strPoints
     * @return
     */
    public static PointF[] stringToPoints(String strPoints) {
        String pws[] = strPoints.split(",");
        // Values are read in pairs; integer division drops a trailing lone value, e.g. "1,2,3"
        // gives the single point (1,2). Float.parseFloat throws NumberFormatException on a
        // non-numeric entry.
        PointF pws_f[] = new PointF[pws.length / 2];

        for (int pi = 0; pi < pws.length / 2; pi++) {
            PointF float_pointer = new PointF(Float.parseFloat(pws[pi * 2]), Float.parseFloat(pws[pi * 2 + 1]));
            pws_f[pi] = float_pointer;
        }
        return pws_f;
    }

    /**
     * Reads only the first pair and ignores anything after it; fewer than two values throws
     * ArrayIndexOutOfBoundsException.
     */
    public static PointF stringToPointF(String strPoints) {
        String pws[] = strPoints.split(",");
        return new PointF(Float.parseFloat(pws[0]), Float.parseFloat(pws[1]));
    }

    public static Path dataToPath(PointF pointFS[]) {
        Path path = new Path();
        for (int pi = 0; pi < pointFS.length; pi++) {
            if (pi == 0) {
                path.moveTo(pointFS[pi].x, pointFS[pi].y);
            } else if (pi == pointFS.length - 1) {
                path.lineTo(pointFS[pi].x, pointFS[pi].y);
                path.close();
            } else {
                path.lineTo(pointFS[pi].x, pointFS[pi].y);
            }
        }
        return path;
    }

    /**
     * 中点的位置
     *
     * @param strPoints
     * @param mapSpaceSize
     * @return
     */
    public static PointF pathCenter(String strPoints, float mapSpaceSize) {
        PointF pointFS[] = stringToPoints(strPoints);
        float minX = Float.MAX_VALUE;
        // The maxima start at 0 rather than at the lowest float, so this assumes non-negative
        // coordinates.
        float maxX = 0;
        float minY = Float.MAX_VALUE;
        float maxY = 0;
        for (int pi = 0; pi < pointFS.length; pi++) {
            if (minX > pointFS[pi].x) {
                minX = pointFS[pi].x;
            }
            if (maxX < pointFS[pi].x) {
                maxX = pointFS[pi].x;
            }
            if (minY > pointFS[pi].y) {
                minY = pointFS[pi].y;
            }
            if (maxY < pointFS[pi].y) {
                maxY = pointFS[pi].y;
            }
        }
        // x is the box midpoint; y is the box midpoint pushed down by minY * mapSpaceSize. E.g.
        // points (0,10) and (20,30) with mapSpaceSize 0.5 give x = 10 and y = 10*1.5 + 20/2 = 25.
        return new PointF(minX + (maxX - minX) / 2, minY * (1 + mapSpaceSize) + (maxY - minY) / 2);
    }

    public static String pathCenterString(String strPoints, float mapSpaceSize) {
        PointF pointF = pathCenter(strPoints, mapSpaceSize);
        // Writes the center back in the same "x,y" form that stringToPointF reads.
        return pointF.x + "," + pointF.y;
    }

}
