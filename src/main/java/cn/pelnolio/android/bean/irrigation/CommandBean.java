package cn.pelnolio.android.bean.irrigation;

import cn.pelnolio.android.interfaces.DialogName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One step (group) of an irrigation program: its relays, its time in seconds (0 means the
 * program's universal_time) and its state (2 means the step is skipped).
 */
public class CommandBean implements Serializable, DialogName {
    private String name;
    private List<Long> relays = new ArrayList<>();
    private long time;
    private int state;

    @Override
    public String getShowName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getRelays() {
        return relays;
    }

    public void setRelays(List<Long> relays) {
        this.relays = relays;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
