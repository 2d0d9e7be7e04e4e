/*
 * Single-method callback that takes no arguments and is signalled on completion.
 */
package com.dou361.ijkplayer.listener;

public interface OnCompletionListener {

    void onCompletion();

}
