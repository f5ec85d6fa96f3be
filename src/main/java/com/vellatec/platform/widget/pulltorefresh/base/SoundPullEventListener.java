/*
 * Plays a sound when a pull-to-refresh view reports a state change. Callers register one raw sound
 * resource per state with addSoundEvent. onPullEvent looks up the state, checks the global voice
 * switch on PullToRefreshBase, and starts a fresh MediaPlayer that releases itself when playback
 * ends.
 */
package com.vellatec.platform.widget.pulltorefresh.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import java.util.HashMap;

/**
 * 列表进入指定状态时播放对应的提示音（受 PULLTOREFRESH_VOICE_SWITCH 控制）
 */
public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

    private final Context mContext;
    /**
     * Holds one resource per state: adding a second sound for the same state replaces the first,
     * because put overwrites the key.
     */
    private final HashMap<PullToRefreshBase.State, Integer> mSoundMap = new HashMap<>();

    public SoundPullEventListener(Context context) {
        mContext = context;
    }

    /** 状态 state 到达时播放 raw 资源 resId */
    public void addSoundEvent(PullToRefreshBase.State state, int resId) {
        mSoundMap.put(state, resId);
    }

    @Override
    public void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state) {
        Integer resId = mSoundMap.get(state);
        if (resId == null || !PullToRefreshBase.PULLTOREFRESH_VOICE_SWITCH) {
            return;
        }
        // 声音无法播放时 create 返回 null
        MediaPlayer player = MediaPlayer.create(mContext, resId);
        if (player == null) {
            return;
        }
        // Every event creates its own player, so this listener releases it once playback ends;
        // without it, each sound played would keep its player's resources held.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
