/*
 * Carries the same program fields, run states and progress and remaining-time arithmetic as
 * IrrigationSettingBean, whose state constants it uses, in Serializable form. getTotalTime adds a
 * whole-program length that, unlike the other two methods, counts every step, and a public nested
 * AdvancedBean holds three integer settings.
 */
package cn.pelnolio.android.bean.irrigation.setting;

import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.irrigation.CommandBean;

import java.io.Serializable;
import java.util.List;

public class SetDetailBean implements Serializable {
    /**
     * program_run_state : 0未运行，1运行中，2暂停中
     */

    private long setup_run_time;
    private String program_name;
    /**
     * Seconds, like setup_run_time; the arithmetic below subtracts them directly or scales them by
     * 1000.
     */
    private long pause_time;
    private long start_time;
    private long end_clean;
    private long start_clean;
    private int program_state;
    private long program_id;
    private long farm_id;
    private int program_type;
    private long universal_time;

    public long getUniversal_time() {
        return universal_time;
    }

    public void setUniversal_time(long universal_time) {
        this.universal_time = universal_time;
    }

    private String weekly;
    private long program_run_time;
    private int program_run_state;
    /**
     * Index into command of the current step; getRemainingTime reads command at this index for
     * every state.
     */
    private int program_run_setup;
    private List<CommandBean> command;


    public long getProgram_id() {
        return program_id;
    }

    public void setProgram_id(long program_id) {
        this.program_id = program_id;
    }

    public long getFarm_id() {
        return farm_id;
    }

    public void setFarm_id(long farm_id) {
        this.farm_id = farm_id;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public int getProgram_type() {
        return program_type;
    }

    public void setProgram_type(int program_type) {
        this.program_type = program_type;
    }

    public String getWeekly() {
        return weekly;
    }

    public void setWeekly(String weekly) {
        this.weekly = weekly;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getStart_clean() {
        return start_clean;
    }

    public void setStart_clean(long start_clean) {
        this.start_clean = start_clean;
    }

    public long getEnd_clean() {
        return end_clean;
    }

    public void setEnd_clean(long end_clean) {
        this.end_clean = end_clean;
    }

    public int getProgram_state() {
        return program_state;
    }

    public void setProgram_state(int program_state) {
        this.program_state = program_state;
    }

    public long getProgram_run_time() {
        return program_run_time;
    }

    public void setProgram_run_time(long program_run_time) {
        this.program_run_time = program_run_time;
    }

    public int getProgram_run_setup() {
        return program_run_setup;
    }

    public void setProgram_run_setup(int program_run_setup) {
        this.program_run_setup = program_run_setup;
    }

    public long getSetup_run_time() {
        return setup_run_time;
    }

    public void setSetup_run_time(long setup_run_time) {
        this.setup_run_time = setup_run_time;
    }

    public long getPause_time() {
        return pause_time;
    }

    public void setPause_time(long pause_time) {
        this.pause_time = pause_time;
    }

    public int getProgram_run_state() {
        return program_run_state;
    }

    public void setProgram_run_state(int program_run_state) {
        this.program_run_state = program_run_state;
    }

    public List<CommandBean> getCommand() {
        return command;
    }

    public void setCommand(List<CommandBean> command) {
        this.command = command;
    }

    /**
     * Example: times [-, 30, 30, 0], universal_time 60, paused with pause_time minus
     * setup_run_time 10, run setup 2: total 30+30+60=120, now 10+30=40, result about 0.333.
     */
    public float getProgress() {

        float total = 0;
        float now = 0;
        if (getProgram_run_state() == IrrigationSettingBean.RUNNING) {
            // Server milliseconds minus the scaled step start, truncated to whole seconds.
            long run = ServerTimeBean.getServerTime() - getSetup_run_time() * 1000;
            now = run / 1000;
        } else if (getProgram_run_state() == IrrigationSettingBean.PAUSE) {
            now = getPause_time() - getSetup_run_time();
        }
        // Index 0 and steps with state 2 are left out of both sums; command must be non-null.
        for (int i = 0; i < command.size(); i++) {

            if (i != 0) {
                if (command.get(i).getState() == 2) {
                    continue;
                }

                long t = command.get(i).getTime();
                if (t == 0) {
                    t = getUniversal_time();
                }
                total += t;
                //大于Program_run_setup的步骤完成度为0
                if (i < getProgram_run_setup()) {
                    now += t;
                }

            }

        }
        float f = 0;
        // A zero total, such as only index 0 or every later step in state 2, returns 0.
        if (total != 0) {
            f = now / total;
            if (f < 0) {
                f = 0;
            } else if (f > 1) {
                f = 1;
            }
        }
        return f;

    }

    /**
     * Milliseconds remaining. Example: times [-, 0, 50], universal_time 40, paused 15 s into step
     * 1: 40000-15000=25000, plus 50000 gives 75000.
     */
    public long getRemainingTime() {

        // The step at program_run_setup is read whatever the state, so that index must be in
        // range.
        long time = getCommand().get(getProgram_run_setup()).getTime();
        if (time == 0) {
            time = universal_time;
        }
        time = time * 1000;
        long pastTime = 0;
        // For other states pastTime and j stay 0, so only counted steps from index 1 are summed.
        int j = 0;
        if (getProgram_run_state() == IrrigationSettingBean.PAUSE) {
            pastTime = time - (getPause_time() * 1000 - getSetup_run_time() * 1000);
            j = getProgram_run_setup();
        } else if (getProgram_run_state() == IrrigationSettingBean.RUNNING) {
            pastTime = time - (ServerTimeBean.getServerTime() - getSetup_run_time() * 1000);
            j = getProgram_run_setup();
        }
        for (int i = j; i < getCommand().size(); i++) {
            // Index 0 and the current step, counted above, are excluded.
            if (i != 0 && i != j) {
                if (getCommand().get(i).getState() == 2) {
                    continue;
                }
                long temp = getCommand().get(i).getTime() * 1000;
                if (temp == 0) {
                    temp = getUniversal_time() * 1000;
                }
                pastTime += temp;
            }
        }

        return pastTime;

    }

    /**
     * Sums every step, including index 0 and those with state 2, with 0 replaced by
     * universal_time, then converts seconds to milliseconds; so it can exceed the base getProgress
     * and getRemainingTime use.
     */
    public long getTotalTime() {
        long total = 0;
        for (int i = 0; i < getCommand().size(); i++) {
            long temp = getCommand().get(i).getTime();
            if (temp == 0) {
                temp = getUniversal_time();
            }
            total += temp ;
        }
        return total * 1000;
    }

    /**
     * Stays null unless assigned.
     */
    public AdvancedBean advanced;

    /**
     * Serializable because it is a field of a Serializable bean; a non-serializable value there
     * would make Java serialization of SetDetailBean throw.
     */
    public static class AdvancedBean implements Serializable{
        public int group_order;
        public int pump_close_delay;
        public int pump_open_delay;


    }
}
