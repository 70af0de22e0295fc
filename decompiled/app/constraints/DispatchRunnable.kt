/*
 * Runs one of fifteen unrelated actions chosen by kind, casting first and second to the types that
 * branch needs, so a kind paired with the wrong values throws ClassCastException when run()
 * executes. Kind 0 is what ConstraintTracker.setState posts to deliver state to listeners. Kinds 5
 * and 10 hold a lock while they touch shared fields. Kinds 2 and 11 cancel a future with
 * interruption when a field holds an e6.a_2. The object keeps only its three constructor values,
 * so each run() repeats the same action on them.
 */
package app.constraints

import android.util.LongSparseArray
import androidx.work.impl.workers.ConstraintTrackingWorker
import b.d0_2
import b.q_2
import c7.t_2
import d6.s_2
import image.loader.g1_2
import image.loader.j1_2
import image.loader.n_2
import image.loader.o1_2
import image.loader.q0_2
import image.loader.y0_2
import image.loader.y_2
import image.loader.z_2
import io.evlenex.care.MainActivity
import java.util.ArrayList
import java.util.concurrent.Future
import k3.b1_2
import k3.u0_2
import k3.w_2
import n3.p_2
import r3.a1_2
import s3.m0_2
import s3.r0_2
import w3.o0_2
import y6.j0_2
import y6.l0_2

/** Runnable whose work is chosen by [kind]. */
class DispatchRunnable(@JvmField val first: Any?, @JvmField val kind: Int, @JvmField val second: Any?) : Runnable {

    override fun run() {
        when (kind) {
            // Reads tracker.state when the runnable runs, not when it was posted, so if setState
            // changes the value again first, listeners receive the newer value; each listener's a
            // is called in list order.
            0 -> {
                val listeners = first as List<*>
                val tracker = second as ConstraintTracker<*>
                for (listener in listeners) {
                    (listener as z5.b_2).a(tracker.state)
                }
            }

            // Forwards the activity and the d0_2 to q_2's addObserverForBackInvoker accessor and
            // does nothing else.
            1 -> {
                q_2.`_access$addObserverForBackInvoker`(
                    first as MainActivity,
                    second as d0_2
                )
            }

            // When setupFuture.h.h is an e6.a_2, the second future is cancelled with interruption
            // allowed; only otherwise is getForegroundInfoAsync() called and its result passed to
            // future.k.
            2 -> {
                val setupFuture = first as s_2
                val future = second as e6.j_2
                if (setupFuture.h.h is e6.a_2) {
                    future.cancel(true)
                } else {
                    future.k(setupFuture.k.getForegroundInfoAsync())
                }
            }

            // Passes -1 and a q0_2 built from finish and this cursor to data.c, then calls data.b,
            // in that order.
            3 -> {
                val finish = first as n_2
                val cursor = second as g1_2
                val data = finish.i as n3.n_2
                data.c(-1, q0_2(finish, 0, cursor))
                data.b()
            }

            // Stores future.g() into progress.a, overrides progress.g and progress.n only with
            // non-null strings from eventsSchedule, and clears messageQueue.o before branching on
            // messageQueue.s.
            4 -> {
                val publisher = first as o1_2
                val future = second as j0_2
                val exoPlayerInternalHandler = publisher.e
                val response = future.g()
                val eventsSchedule = publisher.d
                val progressHolder = eventsSchedule.i as String?
                val progressState = eventsSchedule.j as String?
                val messageQueue = exoPlayerInternalHandler.i as j1_2

                val progress = messageQueue.n
                progress.a.c(response)
                if (progressHolder != null) {
                    progress.g = progressHolder
                }
                if (progressState != null) {
                    progress.n = progressState
                }
                messageQueue.o = null

                val status = messageQueue.s
                // Status 6 sets progress.p to 1 before calling j1_2.a; status 4, 0 or any value
                // outside 1–6 calls j1_2.a directly; both cases return without touching the
                // composition.
                if (status != 1) {
                    if (status == 2) {
                        messageQueue.p = null
                        messageQueue.s = 3
                        y0_2.w
                        throw NullPointerException()
                    }
                    if (status == 3) {
                        messageQueue.s = 4
                        throw NullPointerException()
                    }
                    if (status != 5) {
                        if (status == 6) {
                            progress.p = 1
                            j1_2.a(messageQueue)
                        } else {
                            j1_2.a(messageQueue)
                        }
                        return
                    }
                    messageQueue.s = 6
                    val sequence = messageQueue.q
                    val firstItem = (sequence.a.get(0) as z_2).a.get(0) as y_2
                    throw NullPointerException()
                }

                // Status 1 moves to 2 and rebuilds every sequence of messageQueue.q into the
                // composition.
                messageQueue.s = 2
                val sequence = messageQueue.q
                val composition = sequence.a()
                val zsFromPs = sequence.a

                // Rebuild every sequence with all items flagged and the first item's clipping adjusted.
                val editedMediaItemSequences = ArrayList<z_2>()
                for (emiSqIndex in 0 until zsFromPs.size) {
                    val currentEmiSq = (zsFromPs.get(emiSqIndex) as z_2).a
                    val itemsBuilder = ArrayList<y_2>()
                    for (emiIndex in 0 until currentEmiSq.size) {
                        val item = currentEmiSq.get(emiIndex) as y_2
                        val emiBuilder = item.a()
                        val emiFromPs = item.a
                        // Only the first item of each sequence gets a new clipping config: its a
                        // becomes n3.x_2.t(n3.x_2.B(0) + e.a), and n3.b_2.f requires that result
                        // to be non-negative before it is stored.
                        if (emiIndex == 0) {
                            val clippingConfigBuilder = emiFromPs.e.a()
                            val startPositionUs: Long = emiFromPs.e.a
                            val endPositionUs: Long =
                                n3.x_2.t(n3.x_2.B(0L) + startPositionUs)
                            n3.b_2.f(endPositionUs >= 0L)
                            clippingConfigBuilder.a = endPositionUs

                            val clippingConfig = w_2(clippingConfigBuilder)
                            // The rebuilt media item replaces emiBuilder.a, so the clipped config
                            // reaches the y_2 built below.
                            val mediaItemBuilder = emiFromPs.a()
                            mediaItemBuilder.d = clippingConfig.a()
                            emiBuilder.a = mediaItemBuilder.a()
                        }
                        // Flag b is set on every item, the first included, after any clipping
                        // change.
                        emiBuilder.b = true

                        itemsBuilder.add(
                            y_2(
                                emiBuilder.a,
                                emiBuilder.b,
                                emiBuilder.c,
                                emiBuilder.d,
                                emiBuilder.e,
                                emiBuilder.f
                            )
                        )
                    }

                    // Each output sequence is built with 0 and the new item list, giving one
                    // rebuilt sequence per source sequence, in the same order.
                    val editedMediaItemSequence =
                        z_2(0, itemsBuilder)
                    editedMediaItemSequences.add(editedMediaItemSequence)
                }

                // The list is empty only when sequence.a held no sequences, and in that case this
                // check fails with the message shown.
                n3.b_2.e(
                    "The composition must contain at least one EditedMediaItemSequence.",
                    !editedMediaItemSequences.isEmpty()
                )
                // The rebuilt list replaces composition.c before composition.a() runs, so a()
                // works on the edited sequences.
                composition.c = l0_2.k(editedMediaItemSequences)
                composition.a()

                val state = messageQueue.p
                // Requires messageQueue.p.q to be 1 before advancing it to 2.
                n3.b_2.l(state.q == 1)
                state.q = 2
                throw NullPointerException()
            }

            // The check of worker.j and the update of worker.k both happen while worker.i is held;
            // when j is set, k receives a fresh t5.l_2 through i instead of the future.
            5 -> {
                val worker = first as ConstraintTrackingWorker
                val future = second as t_2
                synchronized(worker.i) {
                    if (worker.j) {
                        val settable = worker.k
                        g6.a_2.a
                        settable.i(t5.l_2())
                    } else {
                        worker.k.k(future)
                    }
                }
            }

            // Passes whatever threadDispatcher.h() returns to handler.a.
            6 -> {
                val threadDispatcher = first as p_2
                val handler = second as y3.f_2
                handler.a(threadDispatcher.h())
            }

            // Wraps the item with b1_2.a and hands it to smiPlayer.k.a.
            7 -> {
                val smiPlayer = first as r3.z_2
                val item = second as n3.i_2
                smiPlayer.k.a(b1_2.a(item))
            }

            // Any Exception from the runnable goes to handler.a instead of escaping run();
            // Throwables that are not Exceptions, such as Errors, still propagate.
            8 -> {
                val handler = first as a1_2
                val failureRunnable = second as r3.f_2
                try {
                    failureRunnable.run()
                } catch (e: Exception) {
                    handler.a(e)
                }
            }

            9 -> {
                val imPlayer = first as s3.u_2
                val action =
                    second as c5.x_2
                imPlayer.I -= action.b
                val seekAcks = imPlayer.I
                if (action.c) {
                    imPlayer.J = action.d
                    imPlayer.K = true
                }
                if (seekAcks == 0) {
                    val timeline = (action.e as m0_2).a
                    // When imPlayer.c0.a.p() is false but the new timeline's p() is true, d0
                    // resets to -1 and e0 to 0.
                    if (!imPlayer.c0.a.p() && timeline.p()) {
                        imPlayer.d0 = -1
                        imPlayer.e0 = 0L
                    }
                    if (!timeline.p()) {
                        // Treats the timeline as an r0_2 and copies its h entries, by index, into
                        // the b field of each entry in imPlayer.u; b_2.l requires both to have the
                        // same size.
                        val ims = listOf(*(timeline as r0_2).h)
                        n3.b_2.l(ims.size == imPlayer.u.size)
                        for (i in ims.indices) {
                            (imPlayer.u.get(i) as s3.t_2).b = ims[i] as u0_2
                        }
                    }
                    // -9223372036854775807 is Long.MIN_VALUE + 1 and stays as the position unless
                    // a discontinuity is computed below.
                    var discontinuityPositionMs: Long = -9223372036854775807L
                    var positionDiscontinuity = false
                    if (imPlayer.K) {
                        var positionDiscontinuityReason = true

                        // No discontinuity is reported when the new b equals c0.b and the new d
                        // equals c0.s; a difference in either one marks a discontinuity.
                        if ((action.e as m0_2).b.equals(imPlayer.c0.b) && (action.e as m0_2).d == imPlayer.c0.s) {
                            positionDiscontinuityReason = false
                        }

                        if (positionDiscontinuityReason) {
                            positionDiscontinuity = true
                            // When timeline.p() and b.b() are both false, timeline.g fills
                            // imPlayer.t for period b.a and t.e is added to d, so d=1000 with
                            // t.e=250 gives 1250; otherwise d is used unchanged.
                            if (!timeline.p() && !(action.e as m0_2).b.b()) {
                                val mediaPeriodId = (action.e as m0_2).b
                                val requestedContentPositionMs = (action.e as m0_2).d
                                timeline.g(mediaPeriodId.a, imPlayer.t)
                                discontinuityPositionMs = requestedContentPositionMs + imPlayer.t.e
                            } else {
                                discontinuityPositionMs = (action.e as m0_2).d
                            }
                        }
                    } else {
                        positionDiscontinuity = false
                    }
                    // K is cleared before B runs, so the next action starts without the flag; B
                    // receives the new m0_2, 1, the flag, J and the computed position.
                    imPlayer.K = false
                    imPlayer.B(
                        (action.e as m0_2),
                        1,
                        positionDiscontinuity,
                        imPlayer.J,
                        discontinuityPositionMs
                    )
                }
            }

            // Calls e(id, false) on each listener in file.j while holding file.k, so the iteration
            // and those calls happen under that lock.
            10 -> {
                val file = first as u5.f_2
                val id = second as c6.j_2
                synchronized(file.k) {
                    for (listener in file.j) {
                        (listener as u5.c_2).e(id, false)
                    }
                }
            }

            // Cancels the future with interruption allowed only when diptych.x.h is an e6.a_2;
            // otherwise this kind does nothing.
            11 -> {
                val diptych = first as u5.u_2
                val function: Future<*> = second as t_2
                if (diptych.x.h is e6.a_2) {
                    function.cancel(true)
                }
            }

            // Delegates to v0.a_2.a with the v0.c_2 and the LongSparseArray.
            12 -> {
                v0.a_2.a(
                    first as v0.c_2,
                    second as LongSparseArray<*>
                )
            }

            // Calls packer.b.q with the file and 3.
            13 -> {
                val packer = first as v5.d_2
                val file = second as u5.l_2
                packer.b.q(file, 3)
            }

            else -> {
                // Any kind outside 0–13 lands here. G becomes the manager when callback.y is null,
                // and otherwise a b4.b_2 built with Long.MIN_VALUE + 1.
                val callback = first as o0_2
                val manager = second as z3.x_2
                callback.G =
                    if (callback.y == null) {
                        manager
                    } else {
                        b4.b_2(-9223372036854775807L)
                    }
                callback.H = manager.l()
                callback.I = !callback.N && manager.l() == -9223372036854775807L
                callback.J = if (callback.I) 7 else 1
                if (callback.C) {
                    callback.n.t(callback.H, manager.h(), callback.I)
                } else {
                    callback.x()
                }
            }
        }
    }
}
