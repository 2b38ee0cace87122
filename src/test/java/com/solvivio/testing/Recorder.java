/*
 * Records each update a poll delivers, with the time it arrived, and each error it reports. The
 * lists are copy-on-write, so poll threads can append while the test thread reads them.
 */
package com.solvivio.testing;

import com.solvivio.common.client.ClientConnectionCallback;
import com.solvivio.common.model.exceptions.EazeException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A poll's callback that keeps what it was given and when. */
public class Recorder<T> implements ClientConnectionCallback<T> {
    public final List<T> updates = new CopyOnWriteArrayList<>();
    /**
     * times.get(i) is when updates.get(i) arrived, which lets a test measure the interval between
     * rounds.
     */
    public final List<Long> times = new CopyOnWriteArrayList<>();
    public final List<EazeException> errors = new CopyOnWriteArrayList<>();

    public void onUpdate(T result) {
        times.add(System.currentTimeMillis());
        updates.add(result);
    }

    public void onError(EazeException e) {
        errors.add(e);
    }

    /**
     * Null until the first update; the tests' waits check this before reading the result.
     */
    public T last() {
        return updates.isEmpty() ? null : updates.get(updates.size() - 1);
    }
}
