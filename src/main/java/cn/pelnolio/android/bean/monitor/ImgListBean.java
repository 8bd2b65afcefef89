/*
 * Holds a list of picture records with offset and number, each ImgBean giving an id, image path,
 * camera and preset ids, a time and a delete flag.
 */
package cn.pelnolio.android.bean.monitor;

import java.util.List;

public class ImgListBean {

    /**
     * offset : 0
     * number : 3
     * pics : [{"pic_id":"9","pic_url":"group1/M00/00/02/rBoAEVkCfHWAMhwDAACO6KZcGtg00.jpeg","camera_id":"37","preset_id":"29","time":1536822603,"is_delete":0},{"pic_id":"8","pic_url":"group1/M00/00/02/rBoAEVkCc-WAJd1xAACGprOzYss00.jpeg","camera_id":"37","preset_id":"29","time":1536655450,"is_delete":0},{"pic_id":"7","pic_url":"group1/M00/00/02/rBoAEVkCcZSAaaHoAABdMSUiOmY72.jpeg","camera_id":"37","preset_id":"29","time":1536632666,"is_delete":0}]
     */

    public int offset;
    public int number;
    public List<ImgBean> pics;

    public static class ImgBean {
        /**
         * pic_id : 9
         * pic_url : group1/M00/00/02/rBoAEVkCfHWAMhwDAACO6KZcGtg00.jpeg
         * camera_id : 37
         * preset_id : 29
         * time : 1536822603
         * is_delete : 0
         */

        public int pic_id;
        public String pic_url;
        /**
         * Camera and preset ids are kept as text here, while pic_id is an int.
         */
        public String camera_id;
        public String preset_id;
        public long time;
        public int is_delete;

        /**
         * Starts false and is not one of the sample keys above.
         */
        public boolean isSelect = false;
    }
}
