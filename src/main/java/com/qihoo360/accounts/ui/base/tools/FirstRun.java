package com.qihoo360.accounts.ui.base.tools;

/**
 * Runs an action the first time only: a presenter holds one and calls doFirst from onResume, so
 * returning to the page does not repeat its request.
 */
public class FirstRun {

    private boolean mDone;

    /**
     * The flag is set before the action runs, so if the action throws or calls back in, it still
     * won't run again.
     */
    public void doFirst(Action action) {
        if (!mDone) {
            mDone = true;
            action.execute();
        }
    }

    public interface Action {
        void execute();
    }
}
