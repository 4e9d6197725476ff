package io.alvarix.app.model.db;

/**
 * Base of the DB models that hand out copies. The default copy is a shallow field copy; models
 * that hold parsed caches override clone with their own copy.
 */
public abstract class DBCloneModel<T> implements Cloneable {

    @Override
    @SuppressWarnings("unchecked")
    public T clone() {
        try {
            return (T) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
