/*
 * One row for a map dialog: either a timed entry built with a time, or a name, unit and value
 * entry, told apart by isTimeBean.
 */
package cn.pelnolio.android.bean.map;

public class  MapDialogBean {

    public String name;//标题
    public String unit;//单位
    public String value;//值
    public long time=-1;//总共时间（秒）
    public boolean isClose;//是否关闭（true 为 开阀）

    public MapDialogBean(String name, String unit, long time, boolean isClose) {
        this.name = name;
        this.unit = unit;
        this.time = time;
        this.isClose = isClose;
    }

    public MapDialogBean(String name, String unit, String value) {
        this.name = name;
        this.unit = unit;
        this.value = value;
    }
    public  boolean isTimeBean(){
        // -1 marks the value constructor, which leaves time unset; a timed entry built with -1 is
        // treated the same.
        if(time==-1){
            return false;
        }
        return true;
    }
}
