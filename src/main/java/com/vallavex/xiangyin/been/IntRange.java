/*
 * Holds a start and end bound, an on/off flag and a step, all set by the constructor; afterwards
 * only the step and the flag can be changed.
 */
package com.vallavex.xiangyin.been;

public class IntRange {

    private int start;
    private int end;
    private boolean enabled;

    private int step;

    /**
     * The selected argument is stored as the enabled flag.
     */
    public IntRange(int start, int end, boolean selected, int step) {
        this.start = start;
        this.end = end;
        this.enabled = selected;

        this.step = step;

    }

    public int getStart() {
        return start;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getEnd(){
        return end;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public int getStep(){ return step; }


}
