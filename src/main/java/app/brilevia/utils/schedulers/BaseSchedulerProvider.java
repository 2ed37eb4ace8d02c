/*
 * Abstracts where RxJava work runs: one non-null scheduler each for computation, I/O and UI.
 */
package app.brilevia.utils.schedulers;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;

public interface BaseSchedulerProvider {

    @NonNull
    Scheduler computation();

    @NonNull
    Scheduler io();

    @NonNull
    Scheduler ui();

}
