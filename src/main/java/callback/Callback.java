package callback;

/**
 * A callback for values of type T; Registrar registers one per class. Registrar names only the
 * type, so no method is declared here.
 */
public interface Callback<T> {
}
