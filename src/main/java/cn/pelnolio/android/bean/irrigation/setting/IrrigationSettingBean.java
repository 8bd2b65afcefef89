/*
 * Holds one irrigation program's schedule, run status and ordered command steps, and derives
 * display values from them: a clamped progress fraction and its percent string, a weekday label,
 * the remaining run time and the clock time it ends. getProgress and getRemainingTime both read
 * program_run_state, program_run_setup as the index of the current step, setup_run_time and
 * pause_time in seconds, and the server clock in milliseconds. In both, steps after index 0 with
 * state 2 are skipped, and a step time of 0 falls back to universal_time. plannedTime builds on
 * getRemainingTime.
 */
package cn.pelnolio.android.bean.irrigation.setting;

import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.irrigation.CommandBean;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IrrigationSettingBean {
    /**
     * Values 3 and 4 are run states beyond the 0, 1 and 2 in the field comment below; getProgress
     * and getRemainingTime treat them like any state other than RUNNING or PAUSE.
     */
    public static final int NO_RUNNING = 0;
    public static final int PAUSE = 2;
    public static final int RUNNING = 1;
    public static final int RUN_SET_PAUSEING = 4;  //任务集正在暂停
    public static final int RUN_SET_STOPING = 3; //任务集正在停止



    /**
     * program_run_state : 0未运行，1运行中，2暂停中
     */

    private long setup_run_time;
    private String program_name;
    /**
     * pause_time and setup_run_time are seconds: both methods either subtract them from each other
     * or multiply them by 1000 before mixing them with server time.
     */
    private long pause_time;
    private long start_time;
    private long end_clean;
    private long start_clean;
    private int program_state;
    private long program_id;
    private long farm_id;

    private int program_type;
    /**
     * Seconds used for any step whose own time is 0.
     */
    private long universal_time;
    public long getUniversal_time() {
        return universal_time;
    }

    public void setUniversal_time(long universal_time) {
        this.universal_time = universal_time;
    }
    /**
     * Read by getWeekStr as digits 0 to 6 separated by commas, so it must be non-null there.
     */
    private String weekly;
    private long program_run_time;
    private int program_run_state;
    /**
     * Index into command of the step now running; getRemainingTime reads command at this index, so
     * it must be in range.
     */
    private int program_run_setup;
    private List<CommandBean> command;

    public long getPause_time() {
        return pause_time;
    }

    public void setPause_time(long pause_time) {
        this.pause_time = pause_time;
    }

    public List<CommandBean> getCommand() {
        return command;
    }

    public void setCommand(List<CommandBean> command) {
        this.command = command;
    }


    public long getSetup_run_time() {
        return setup_run_time;
    }

    public void setSetup_run_time(long setup_run_time) {
        this.setup_run_time = setup_run_time;
    }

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

    public int getProgram_run_state() {
        return program_run_state;
    }

    public void setProgram_run_state(int program_run_state) {
        this.program_run_state = program_run_state;
    }


    /**
     * Returns 0..1 as elapsed over planned seconds, where elapsed is time in the current step plus
     * the full time of counted steps before it. Example: times [-, 60, 0, 30], universal_time 40,
     * run setup 2, running 20 s: total 60+40+30=130, now 20+60=80, result about 0.615.
     */
    public float getProgress() {
        float total = 0;
        float now = 0;
        if (getProgram_run_state() == IrrigationSettingBean.RUNNING) {
            // Server time is milliseconds, so the step start is scaled up; the long division by
            // 1000 then drops any part-second.
            long run = ServerTimeBean.getServerTime() - getSetup_run_time() * 1000;
            now = run / 1000;
        } else if (getProgram_run_state() == IrrigationSettingBean.PAUSE) {
            // While paused, elapsed time is frozen at pause_time; in any other state now starts at
            // 0.
            now = getPause_time() - getSetup_run_time();
        }
        // command must be non-null; index 0 never counts toward either sum.
        for (int i = 0; i < command.size(); i++) {
                if (i != 0) {
                    if (getCommand().get(i).getState() == 2) {
                        continue;
                    }

                    long t = command.get(i).getTime();
                    if (t == 0) {
                        t = getUniversal_time();
                    }
                    total += t;
                    if (i < getProgram_run_setup()) {
                        now += t;
                    }
                }
        }
        float f = 0;
        // With no counted steps the result stays 0 instead of dividing by zero; the clamp covers
        // elapsed time beyond the planned total or a start in the future.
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

    //百分比，保留两位小数
    public String getProgressString() {
        // Scales to hundredths of a percent before rounding: 0.61538 gives 6153.8, rounded to
        // 6154, shown as 61.54.
        return "" + Math.round(getProgress() * 100 * 100) / 100f;
    }



    public String getWeekStr() {
        // Array index equals the digit it replaces: 0 becomes Sunday's character, 1 to 6 Monday to
        // Saturday.
        String[] weekStr = {"日", "一", "二", "三", "四", "五", "六",};
        String temp = this.weekly;
        for (int i = 0; i < 7; i++) {
            // Each digit is swapped wherever it appears; with the two steps below, "1, 3,5"
            // becomes "一 三 五".
            temp = temp.replace(i + "", weekStr[i]);
        }

        // Spaces go before commas become spaces, so input with or without a space after each comma
        // gives single-spaced output.
        temp = temp.replace(" ", "");
        temp = temp.replace(",", " ");
        return temp;
    }

    /**
     * Returns milliseconds left: what remains of the current step plus the full time of each later
     * counted step. Example: times [-, 60, 40, 30], run setup 1, running 20 s: 60000-20000=40000,
     * plus 40000 and 30000, giving 110000.
     */
    public long getRemainingTime() {

        // Read for every run state, and the state-2 skip is not applied to this step.
        long time = getCommand().get(getProgram_run_setup()).getTime();
        if (time == 0) {
            time = universal_time;
        }
        time = time * 1000;

        // Outside RUNNING and PAUSE nothing of the current step is counted and j stays 0, so the
        // loop sums every counted step from index 1.
        long pastTime = 0;
        int j = 0;
        if (getProgram_run_state() == PAUSE) {
            // Step length minus the time spent in it before the pause, in milliseconds; negative
            // if the pause came after the step's length.
            pastTime = time - (getPause_time() * 1000 - getSetup_run_time() * 1000);
            j = getProgram_run_setup();
        } else if (getProgram_run_state() == RUNNING) {
            pastTime = time - (ServerTimeBean.getServerTime() - getSetup_run_time() * 1000);
            j = getProgram_run_setup();
        }
        for (int i = j; i < getCommand().size(); i++) {
            // Index 0 and the current step are left out, the current one having been handled
            // above.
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

    public String plannedTime() {

        // Formats server time plus the remaining milliseconds as local hours and minutes, so an
        // end past midnight shows only the clock time.
        long runTime = ServerTimeBean.getServerTime() + getRemainingTime();

        return TimeUtils.date2String(new Date(runTime), new SimpleDateFormat("HH:mm"));
    }

}
