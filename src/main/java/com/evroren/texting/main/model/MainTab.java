/*
 * Maps each main-screen tab to a fixed integer. The declaration order gives the same numbers as
 * ordinal().
 */
package com.evroren.texting.main.model;

/**
 * The main screen's pager tabs. The values are the pager indexes MainActivity adds its fragments
 * at: 0 new likes, 1 conversations, 2 contacts, 3 me.
 */
public enum MainTab {
    match(0),
    Msg(1),
    Contact(2),
    Me(3);

    private final int value;

    MainTab(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
