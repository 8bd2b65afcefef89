/*
 * One farm of the user as cached in the local database, with public fields plus getters and
 * setters for greenDAO. isSelect marks the current farm with an int rather than a boolean. The
 * full constructor takes every field in declared order so a row can be rebuilt. The other fields
 * copy the farm's ids, type, states, name, address, coordinate text and times.
 */
package cn.pelnolio.android.bean.mine;

/**
 * One farm of the user, stored by greenDAO in FARM_BEAN (see FarmBeanDao). isSelect is 1 for the
 * current farm and 0 otherwise; times are in seconds.
 */
public class FarmBean {
    /**
     * An int flag: test it with == 1, since Java will not treat an int as a boolean.
     */
    public int isSelect;
    public long farm_id;
    public int type;
    public int state;
    public String farm_name;
    public String farm_addr;
    /**
     * Stored as plain text; no format is parsed here.
     */
    public String farm_coordinate;
    /**
     * Registration time in seconds; multiply by 1000 for Date.
     */
    public long farm_reg_time;
    /**
     * Also in seconds; 0 when the reply leaves it out.
     */
    public long farm_effective_time;
    public int farm_state;

    public FarmBean() {
    }

    /**
     * Four int parameters (isSelect, type, state, farm_state) and two long times share types, so a
     * swapped argument compiles silently. Keep the declared order when editing.
     */
    public FarmBean(int isSelect, long farm_id, int type, int state, String farm_name, String farm_addr,
                    String farm_coordinate, long farm_reg_time, long farm_effective_time, int farm_state) {
        this.isSelect = isSelect;
        this.farm_id = farm_id;
        this.type = type;
        this.state = state;
        this.farm_name = farm_name;
        this.farm_addr = farm_addr;
        this.farm_coordinate = farm_coordinate;
        this.farm_reg_time = farm_reg_time;
        this.farm_effective_time = farm_effective_time;
        this.farm_state = farm_state;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public long getFarm_id() {
        return farm_id;
    }

    public void setFarm_id(long farm_id) {
        this.farm_id = farm_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFarm_name() {
        return farm_name;
    }

    public void setFarm_name(String farm_name) {
        this.farm_name = farm_name;
    }

    public String getFarm_addr() {
        return farm_addr;
    }

    public void setFarm_addr(String farm_addr) {
        this.farm_addr = farm_addr;
    }

    public String getFarm_coordinate() {
        return farm_coordinate;
    }

    public void setFarm_coordinate(String farm_coordinate) {
        this.farm_coordinate = farm_coordinate;
    }

    public long getFarm_reg_time() {
        return farm_reg_time;
    }

    public void setFarm_reg_time(long farm_reg_time) {
        this.farm_reg_time = farm_reg_time;
    }

    public long getFarm_effective_time() {
        return farm_effective_time;
    }

    public void setFarm_effective_time(long farm_effective_time) {
        this.farm_effective_time = farm_effective_time;
    }

    public int getFarm_state() {
        return farm_state;
    }

    public void setFarm_state(int farm_state) {
        this.farm_state = farm_state;
    }
}
