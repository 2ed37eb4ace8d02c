package app.brilevia.base;

/**
 * Declares two argument-less presenter lifecycle calls: subscribe and unsubscribe.
 */
public interface BasePresenter {

    void subscribe();

    void unsubscribe();

}
