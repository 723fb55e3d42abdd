/*
 * Plain holder of a state's id and name; stateID stays 0 and stateName null until their setters
 * run, with no checks on either.
 */
package com.norvalia.BeansLib;

/**
 * Holder for one state: its id and name.
 */
public class StateData {
    private int stateID;
    private String stateName;

    public void setStateID(int StateID) {
        this.stateID = StateID;
    }

    public int getStateID() {
        return stateID;
    }

    public void setStateName(String StateName) {
        this.stateName = StateName;
    }

    public String getStateName() {
        return stateName;
    }
}
