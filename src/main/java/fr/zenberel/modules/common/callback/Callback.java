/*
 * A single no-argument hook that callers invoke when their work completes.
 */
package fr.zenberel.modules.common.callback;

/**
 * Told when a piece of work has finished.
 */
public interface Callback {

    void done();
}
