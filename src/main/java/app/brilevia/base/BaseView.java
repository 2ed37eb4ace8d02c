package app.brilevia.base;

/**
 * Generic view contract through which a view receives its presenter, typed T.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

}
