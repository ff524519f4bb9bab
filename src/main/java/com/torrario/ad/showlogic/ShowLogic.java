/*
 * Single decision point: whether to show at the given location name.
 */
package com.torrario.ad.showlogic;

public interface ShowLogic {
    boolean shouldShow(String location);
}
