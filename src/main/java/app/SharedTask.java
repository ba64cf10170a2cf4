/*
 * Holds only an int type that is fixed at construction.
 */
package app;

/**
 * A shared task; the number given picks which task it stands for.
 */
public final class SharedTask {
    public final int type;

    public SharedTask(int type) {
        this.type = type;
    }
}
