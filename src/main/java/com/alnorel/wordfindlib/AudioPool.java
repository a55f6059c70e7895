/*
 * Plays short sound resources one at a time through a single MediaPlayer that is created lazily.
 * Sounds are registered once as resource URIs under increasing ids. play starts a sound at once
 * when the player is idle; otherwise it queues the sound and immediately switches to the next
 * queued one, interrupting the current sound. When a sound completes, the completion listener
 * drains the queue, and once the queue is empty the player is released and rebuilt on the next
 * play.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioPool {

    static String TAG = "AudioPool";
    Context context;

    /**
     * Maps sound id to URI; ids start at 1 because nextId is pre-incremented.
     */
    HashMap<Integer, String> sounds;
    LinkedBlockingQueue<Integer> queue;
    MediaPlayer player;
    int nextId;
    int currentId;

    boolean muted;

    public AudioPool(Context context){
        this.context = context;
        this.sounds = new HashMap<>();
        this.queue = new LinkedBlockingQueue<>();
        this.nextId = 0;
    }

    public void loadAll() {
        addSound(R.raw.the);
        addSound(R.raw.mexique2);
        addSound(R.raw.live);
        addSound(R.raw.this_2);
        addSound(R.raw.feu);
        addSound(R.raw.bete);
        addSound(R.raw.amour);
        addSound(R.raw.fly);
    }

    /**
     * Registering the same resource twice returns the existing id, so the map never holds one URI
     * under two ids.
     */
    public int addSound(int resourceId){
        Log.d(TAG, "adding audio resource  to the pool");
        String uri = "android.resource://" + context.getPackageName() + "/" + resourceId;
        if(sounds.containsValue(uri)){
            return findSoundId(uri);
        }
        this.sounds.put(++nextId, uri);
        return nextId;
    }

    /**
     * Restarts the already loaded sound from its beginning without reloading it; returns false if
     * the player cannot seek or start in its current state.
     */
    private boolean replay(){
        try {
            player.seekTo(0);
            player.start();
            return true;
        } catch (Exception e) {
            Log.d(TAG, "problems playing audio");
            return false;
        }
    }

    private boolean playSound(int soundId){
        currentId = soundId;
        try {
            Log.d(TAG, "playing audio "+soundId+" now");

            // reset returns the player to its idle state, which setDataSource requires whatever
            // state the previous sound left it in.
            player.reset();
            String uri = sounds.get(soundId);

            if(uri.startsWith("android.resource")){
                player.setDataSource(context, Uri.parse(uri));
            }
            else{
                player.setDataSource(uri);
            }

            // Preparation is asynchronous, so playback begins in this callback and the method
            // returns true before any sound is heard.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
            player.prepareAsync();

            return true;
        } catch (Exception e) {
            Log.d(TAG, "problems playing audio "+e.getMessage());
        }
        return false;
    }

    public boolean play(int soundId){
        if(muted) return false;

        // Unknown ids are rejected here, so playSound never reads a null URI from the map.
        if(!sounds.containsKey(soundId)) return false;
        if(player == null){
            createPlayer();
        }
        try {
            if(!player.isPlaying()){
                return playSound(soundId);
            }
            else {
                Log.d(TAG, "adding audio " + soundId+ " to the audio queue");
                queue.add(soundId);
                playNext();
            }
        }catch(IllegalStateException e){
        }
        // An IllegalStateException from the player is swallowed and the call still reports true.
        return true;
    }

    /**
     * A sound with the same id as the one just played is replayed without reloading. An empty
     * queue releases the player, which ends the chain driven by the completion listener.
     */
    private void playNext(){
        if(queue.size() > 0){
            Log.d(TAG, queue.size()+" audios in queue");
            int nextId = queue.poll();

            if(currentId == nextId){
                replay();
            } else{
                if(player.isPlaying()){
                    player.stop();
                }
                playSound(nextId);
            }
        }
        else{
            release();
        }
    }

    public void release() {
        if(player!=null){
            player.release();
            player = null;
        }
    }

    private void createPlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
    }

    /**
     * Linear scan by URI that returns -1 when nothing matches; addSound only calls it after
     * confirming the URI is present.
     */
    private int findSoundId(String uri) {
        for(Map.Entry<Integer, String> e:sounds.entrySet()){
            if(e.getValue().compareTo(uri)==0){
                return e.getKey();
            }
        }
        return -1;
    }

    public void setMuted(boolean value) {
        muted = value;
    }
}
