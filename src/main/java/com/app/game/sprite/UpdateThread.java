/*
 * Runs background work for game sprites on separate threads. getInstance lazily creates and starts
 * one main thread, and spawn on that thread starts a child thread per scene and keeps it in a
 * synchronized list. The main thread prunes finished children every 100 ms until destroy is
 * called, then marks the rest finished. A child either loads a scene that is not yet visible, or
 * ticks a visible scene every 100 ms until finished is set.
 */
package com.app.game.sprite;

import com.game.engine.sprite.GameSprite;
import com.game.app.util.LogUtil;
import com.game.app.util.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UpdateThread extends Thread {

    private UpdateThread(GameSprite scene) {
        finished = false;
        paused = false;
        main = false;
        this.scene = scene;
    }

    private UpdateThread() {
        finished = false;
        paused = false;
        main = false;
        children = Collections.synchronizedList(new ArrayList());
        main = true;
    }

    /**
     * Synchronized on the class so that concurrent first calls create and start only one main
     * thread.
     */
    public static synchronized UpdateThread getInstance() {
        if (instance == null) {
            LogUtil.logDebug("new instance");
            instance = new UpdateThread();
            instance.start();
        }
        return instance;
    }

    /**
     * Ignored on child threads, which have no children list.
     */
    public final void spawn(GameSprite scene) {
        if (main) {
            UpdateThread updatethread = new UpdateThread(scene);
            updatethread.start();
            children.add(updatethread);
        }
    }

    public final void destroy() {
        finished = true;
    }

    public final void run() {
        // A hidden scene is loaded once: status is 1 while activate runs and 2 afterwards, and
        // then the thread ends.
        if (scene != null && !scene.isVisible()) {
            LogUtil.logDebug("loading progress.");
            scene.setStatus(1);
            scene.activate();
            scene.setStatus(2);
            finished = true;
        } else {
            if (main) {
                do {
                    if (finished)
                        break;
                    if (!paused) {
                        int i = 0;
                        do {
                            if (i >= children.size())
                                break;
                            if (((UpdateThread) children.get(i)).finished) {
                                // After a removal the later elements shift down by one, so i is
                                // stepped back to recheck the same index. Example: with [A
                                // finished, B], A is removed at 0, and B, now at 0, is checked
                                // next.
                                children.remove(i);
                                i--;
                            }
                            i++;
                        } while (true);
                    }
                    MathUtils.sleepMillis(100);
                } while (true);
                // After destroy, each remaining child is told to finish and dropped from the list.
                while (children.size() > 0) {
                    ((UpdateThread) children.get(0)).finished = true;
                    children.remove(0);
                }
            } else {
                if (scene != null && scene.isVisible()) {
                    while (!finished) {
                        if (!paused) {
                            scene.onBackgroundTick();
                        }
                        MathUtils.sleepMillis(100);
                    }
                }
            }
            finished = true;
        }
    }

    private static UpdateThread instance;
    private GameSprite scene;
    /**
     * Volatile because other threads set it, through destroy or the main thread's cleanup, while
     * the owning thread polls it.
     */
    private volatile boolean finished;
    private boolean paused;
    private boolean main;
    private List children;
}
