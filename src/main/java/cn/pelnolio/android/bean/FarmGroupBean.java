/*
 * One farmland entry under a farm, with public fields filled directly from the JSON shown above.
 * getShowName returns farmland_name as the label, which is null when that key is absent.
 */
package cn.pelnolio.android.bean;

public class FarmGroupBean {
   /* [{
        "farm_id": value,//groupId
        "farmland_id": value,//chidrenId
        "farmland_name": value//名称
    }]*/
   public Long farm_id;
   public Long farmland_id;
   public String farmland_name;

   public String getShowName(){
       return farmland_name;
   }
}
