/*
 * Screens of the pairing activity; handleEvent moves between them and showScreen displays the
 * current one.
 */
package com.dalvolix.libandroid.pairing;

public enum UiState {
    UI_NONE,
    UI_EXIT,
    UI_BIND,
    UI_MAIN,
    UI_LIST,
    UI_SCAN,
    UI_CONNECT,
    UI_SETPIN,
    UI_CHECKPIN,
    UI_ITEMEDITOR;

    public static UiState[] valuesCopy() {
        return ((UiState[])UiState.values().clone());
    }
}
