/*
 * Sort direction of a menu item. toString gives its numeric code: 0, 1 or 2.
 */
package com.raltebex.merchant.view.SearchMenu;

public enum State {
    NORMAL(0), UP(1), DOWN(2);

    public int state;

    private State(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return String.valueOf(state);
    }
}
