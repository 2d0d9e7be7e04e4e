/*
 * Callback that fills the given ImageView, for example with a thumbnail.
 */
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface ThumbnailLoader {
    void load(ImageView child);
}
