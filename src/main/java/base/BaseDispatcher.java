/*
 * An abstract base that holds only an int type, which subclass constructors set once.
 */
package base;

/**
 * Base of the dispatchers; the number given picks which dispatcher it stands for.
 */
public abstract class BaseDispatcher {
    public final int type;

    public BaseDispatcher(int type) {
        this.type = type;
    }
}
