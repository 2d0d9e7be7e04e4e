/*
 * Single-method callback that receives one boolean flag on each state change.
 */
package com.dou361.ijkplayer.listener;

public interface OnStateChangeListener {

    void onStateChanged(boolean isFrontTop);

}
