/*
 * Parses "x:y" text into a PointF, splitting on a colon; getNodePoint reads the node field and
 * getNamePoint reads its argument.
 */
package cn.pelnolio.android.bean.map;

import android.graphics.PointF;

public class TestBean {

    public String node;
    public boolean isOpen;

    public PointF getNodePoint(){
        String[] split = node.split(":");
        return new PointF(Float.parseFloat(split[0]),Float.parseFloat(split[1]));
    }

    public PointF getNamePoint(String nameNode){
        String[] split = nameNode.split(":");
        return new PointF(Float.parseFloat(split[0]),Float.parseFloat(split[1]));
    }
}
