/*
 * Holds one program change state: a program id, a run time, a run setup, a setup run time, a pause
 * time and a run state. Each is a private field whose getter and setter only store and return the
 * value.
 */
package cn.pelnolio.android.bean.irrigation;

public class WebSocketProgramChangeBean {
    private long program_id;
    private long program_run_time;
    /**
     * program_run_setup and program_run_state are ints while the id and the three time values are
     * longs, so the int setters need a cast when given a long.
     */
    private int program_run_setup;
    private long setup_run_time;
    private long pause_time;
    private int program_run_state;

    public long getProgram_id() {
        return program_id;
    }

    public void setProgram_id(long program_id) {
        this.program_id = program_id;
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
}
