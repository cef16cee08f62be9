package ua.solletec.olltv.utils.rxschedulers

import io.reactivex.Scheduler

/**
 * The schedulers a presenter runs its work and its results on, so tests can hand in others.
 */
interface SchedulerProvider {

    fun io(): Scheduler

    fun ui(): Scheduler
}
