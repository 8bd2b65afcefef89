/*
 * Backs a table of per-relay counts. fine holds one row per relay; count, sti and interval
 * describe the time columns. getTitle builds the header of count + 1 labels, and getDay builds
 * rows of the same width and turns them into column arrays, so both rely on the same count.
 */
package cn.pelnolio.android.bean;

import cn.pelnolio.android.ui.fragment.main.MainRefinementFragment;

import com.bin.david.form.data.table.ArrayTableData;
import com.blankj.utilcode.util.TimeUtils;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RefinementBean {
    /**
     * fine : [{"relays_name":"1号阀门","vlaue":[0,1,0,2,1,0,0],"relays_id":137},{"relays_name":"2号阀门","vlaue":[0,0,0,0,0,0,0],"relays_id":138},{"relays_name":"3号阀门","vlaue":[0,0,0,0,0,0,0],"relays_id":139},{"relays_name":"4号阀门","vlaue":[0,0,0,0,0,0,0],"relays_id":140}]
     * count : 6
     * unit : 次
     * sti : 1573743599
     * interval : 600
     */
    public List<FineBean> fine;
    public int count;
    public String unit;
    public long sti;
    public long interval;

    /**
     * The first label is the whole period in the outer format; the rest are one per time slot. For
     * example, with count 3 and interval 600 in DAY mode, the labels after the date are the HH:mm
     * of sti, sti + 600 and sti + 1200.
     */
    public String[] getTitle(MainRefinementFragment.Type type){
        String[] colums = new String[count + 1];
        SimpleDateFormat dateFormat;
        SimpleDateFormat dateFormat1;
        switch (type){
            case DAY:
                dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                dateFormat1 = new SimpleDateFormat("HH:mm");
                break;
            case MONTH:
                dateFormat = new SimpleDateFormat("yyyy/MM");
                dateFormat1 = new SimpleDateFormat("dd");
                break;
            case YEAR:
                dateFormat = new SimpleDateFormat("yyyy");
                dateFormat1 = new SimpleDateFormat("MM");
                break;
            default:
                dateFormat = new SimpleDateFormat();
                dateFormat1 = new SimpleDateFormat();
                break;
        }
        // sti is in seconds, so it is multiplied by 1000 to get the milliseconds Date needs.
        colums[0] =  TimeUtils.date2String(new Date(sti* 1000),dateFormat) ;
        long tempDate = sti;
        // In YEAR mode the slot labels are simply "1" to count, and interval is not used.
        if(type == MainRefinementFragment.Type.YEAR){
            for (int i = 0; i < count; i++) {

                colums[i+1] =  (i+1)+"";

            }
        }else {

            for (int i = 0; i < count; i++) {
                colums[i+1] =  TimeUtils.date2String(new Date(tempDate* 1000),dateFormat1) ;
                tempDate += interval;

            }
        }

        return colums;



    }
    public String[][] getDay() {
        // Every vlaue list needs at least count entries; a shorter list makes get throw an
        // IndexOutOfBoundsException.
        String[][] rows = new String[fine.size()][count + 1];

        for (int i = 0; i < fine.size(); i++) {
            FineBean leftBean = fine.get(i);
            for (int j = 0; j < count + 1; j++) {
                if (j == 0) {
                    rows[i][j] = leftBean.relays_name;
                } else {
                    // The values are Float, so they print with a decimal: 2 becomes "2.0".
                    rows[i][j] = leftBean.vlaue.get(j-1)+"";
                }
            }
        }

        // The table library takes column arrays, so the relay-per-row array is turned into
        // columns, with relay names in the first column to line up with the date header.
        return ArrayTableData.transformColumnArray(rows);
    }
   public static class FineBean {
        /**
         * relays_name : 1号阀门
         * vlaue : [0,1,0,2,1,0,0]
         * relays_id : 137
         */

        public String relays_name;
        public int relays_id;
        public List<Float> vlaue;


    }

}
