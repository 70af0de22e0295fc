/*
 * Builds playback sources for media items and tracks related player state, using six untyped
 * fields whose meaning depends on which constructor filled them. In f, a media item's MIME type is
 * taken from its local configuration, the content resolver or the path extension. Image types get
 * an image source backed by a bitmap loader made once. Other items go to a fallback factory that
 * is also created once and then reused. applyUpdate merges updates into current against the
 * baseline in config, and updateTimelines rebuilds a period-to-timeline map in loader that
 * putTimeline reads from, while the companion handles menu items and period matching.
 */
package image.loader

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.net.Uri
import android.os.Looper
import android.view.Menu
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger

class ImageMediaSourceFactory : g5.b_2 {

    /**
     * Every field is typed Any because each constructor stores different kinds of objects in it,
     * and each method casts the fields to the types it expects, so a method fits only instances
     * built by a constructor that stored those types.
     */
    @JvmField
    val context: Any
    @JvmField
    var sourceList: Any? = null
    @JvmField
    var loader: Any? = null
    @JvmField
    var config: Any? = null
    @JvmField
    var pendingCount: Any? = null
    @JvmField
    var current: Any? = null

    /**
     * Fills only context and sourceList, and leaves the other fields null so later lazy checks see
     * them as unset.
     */
    constructor(host: q.b1_2) {
        this.context = host
        sourceList = z0.d_2.e
        loader = null
        config = null
        pendingCount = null
        current = null
    }

    /**
     * Only context and current are set, and the other fields keep their null initializers.
     */
    constructor(taskRunner: p8.d_2) {
        this.context = taskRunner
        current = t8.g_2.a_3
    }

    constructor(period: k3.s0_2) {
        this.context = period
        @Suppress("UNUSED_VARIABLE")
        val emptyIterator: y6.b0_2 = y6.l0_2.i
        sourceList = y6.g1_2.l
        loader = y6.l1_2.n
    }

    /**
     * config and current start as the same object, so config is the baseline that applyUpdate
     * compares against, and the counter starts at zero.
     */
    constructor(owner: g5.m_2, listeners: n3.n_2, handler: n3.v_2, initial: g5.g1_2) {
        context = owner
        sourceList = listeners
        loader = handler
        config = initial
        current = initial
        pendingCount = AtomicInteger()

    }

    /**
     * Only the application context is kept, so the factory does not keep the caller's context
     * alive.
     */
    constructor(context: Context, mediaSourceFactory: n3.p_2, bitmapLoader: n3.t_2) {
        this.context = context.applicationContext
        sourceList = mediaSourceFactory
        loader = bitmapLoader
        val options: BitmapFactory.Options?
        if (n3.x_2.a >= 26) {
            options = BitmapFactory.Options()
            options.inPreferredColorSpace =
                ColorSpace.get(ColorSpace.Named.SRGB)
        } else {
            options = null
        }
        val service: ExecutorService = Executors.newSingleThreadExecutor()
        // The single-thread executor is used as is when it is already a c7.u_2, wrapped in c7.y_2
        // when it is a ScheduledExecutorService, and wrapped in c7.v_2 otherwise.
        config = p3.k_2(
            if (service is c7.u_2) {
                service
            } else if (service is ScheduledExecutorService) {
                c7.y_2(
                    service
                )
            } else {
                c7.v_2(
                    service
                )
            }, c6.c_2(context), options)
    }

//---------------------------------------------------------------------------------------------------------

    override fun f(item: g5.y_2, looper: Looper, listener: g5.c_2, settings: g5.a_2): g5.d_2 {
        val bitmapLoader = config as p3.k_2?
        val appContext = context as Context
        val localConfiguration: k3.a0_2? = item.a.b_3
        if (localConfiguration != null) {
            val uri: Uri = localConfiguration.a
            var mimeType: String? = localConfiguration.b_3
            // An explicit MIME type wins, then the content resolver for "content" URIs, then the
            // file extension.
            if (mimeType == null) {
                if (Objects.equals(uri.scheme, "content")) {
                    mimeType = appContext.contentResolver.getType(uri)
                } else {
                    val path = uri.path
                    if (path != null) {
                        // Infer the MIME type from the file extension.
                        val dotIndex = path.lastIndexOf(".")
                        // This needs at least one character after the last dot, so "/a/photo."
                        // yields no type, while "/img/cat.png" has its dot at 8 with length 12,
                        // giving extension "png" and then "image/png".
                        if (dotIndex >= 0 && dotIndex < path.length - 1) {
                            val extension = c6.f_2.M(path.substring(dotIndex + 1))
                            mimeType = when (extension) {
                                "arw", "cr2", "k25", "raw" -> "image/raw"
                                "bmp", "dib" -> "image/bmp"
                                "gif" -> "image/gif"
                                "ico" -> "image/x-icon"
                                "jfi", "jif", "jpe", "jpg", "jfif", "jpeg" -> "image/jpeg"
                                "png" -> "image/png"
                                "svg", "svgz" -> "image/svg+xml"
                                "tif", "tiff" -> "image/tiff"
                                "avif" -> "image/avif"
                                "heic" -> "image/heic"
                                "heif" -> "image/heif"
                                "webp" -> "image/webp"
                                else -> null
                            }
                        }
                    }
                }
            }
            // Only MIME types accepted by k3.j0_2.f take the image branch, and all others,
            // including a null type, fall through to the fallback factory.
            if (mimeType != null && k3.j0_2.f(mimeType)) {
                val sdkInt = n3.x_2.a
                val formatIndex = when (mimeType) {
                    "image/avif" -> 0
                    "image/heic" -> 1
                    "image/heif" -> 2
                    "image/jpeg" -> 3
                    "image/webp" -> 4
                    "image/bmp" -> 5
                    "image/png" -> 6
                    else -> -1
                }
                // AVIF needs n3.x_2.a of at least 34, HEIC and HEIF need at least 26, JPEG, WebP,
                // BMP and PNG are always accepted, and any other type is unsupported.
                val supported = when (formatIndex) {
                    0 -> sdkInt >= 34
                    1, 2 -> sdkInt >= 26
                    3, 4, 5, 6 -> true
                    else -> false
                }
                n3.b_2.k("Image format not supported by given bitmapLoader", supported)
                // The image factory is built once from the bitmap loader in config and cached in
                // pendingCount for later items.
                if ((pendingCount as a0.e0_2?) == null) {
                    pendingCount = a0.e0_2(9, bitmapLoader)
                }
                val imageFactory = pendingCount as a0.e0_2
                return g5.v0_2(
                    item,
                    listener,
                    imageFactory.i as n3.a_2, settings.b)
            }
        }
        // The fallback factory is created on the first non-image item from sourceList and loader,
        // and reused after that.
        if ((current as c6.s_2?) == null) {
            current = c6.s_2(
                appContext,
                sourceList as n3.p_2?,
                loader as n3.t_2?
            )
        }
        return (current as c6.s_2).f(item, looper, listener, settings)
    }


    /**
     * Synchronized so the counter decrement and the replacement of current happen together for
     * concurrent callers.
     */
    @Synchronized
    fun applyUpdate(update: g5.g1_2) {
        // The counter must be positive before this decrement, so each call must match an earlier
        // increment.
        n3.b_2.l((pendingCount as AtomicInteger).getAndDecrement() > 0)
        val builder: b2.d_2 = (current as g5.g1_2).a()
        // Only values in update that differ from the config baseline overwrite current, so a value
        // equal to the baseline leaves current's own value in place.
        if (!n3.x_2.a(
                update.b_3,
                (config as g5.g1_2).b_3
            )
        ) {
            builder.i(
                update.b_3
            )
        }
        if (!n3.x_2.a(
                update.c,
                (config as g5.g1_2).c
            )
        ) {
            builder.j(update.c)
        }
        val firstValue: Int = update.a
        val previous = config as g5.g1_2
        // For example, with previous.a = 1 and update.a = 5 the builder gets 5, but with update.a
        // = 1 it keeps what current had.
        if (firstValue != previous.a) {
            builder.b_3 = firstValue
        }
        val secondValue: Int = update.d
        if (secondValue != previous.d) {
            builder.c = secondValue
        }
        val updated = builder.a()
        current = updated
        // A6.f_2 is posted through loader only after the last pending update has landed and the
        // merged result differs from the baseline.
        if ((pendingCount as AtomicInteger).get() == 0 && !(config as g5.g1_2).equals(
                current as g5.g1_2
            )
        ) {
            (loader as n3.v_2).c(
                a6.f_2(
                    this,
                    3,
                    updated
                )
            )
        }
    }

    fun updateTimelines(timeline: k3.u0_2) {
        val builder = c0.l_2(4, 12)
        // With no queued periods, the map gets the periods in pendingCount, current and config,
        // and each is skipped when i1.c_2.r matches it to one already added.
        if ((sourceList as y6.l0_2<w3.a0_2>).isEmpty()) {
            putTimeline(
                builder, pendingCount as w3.a0_2?,
                timeline
            )
            if (!i1.c_2.r(
                    current as w3.a0_2?,
                    pendingCount as w3.a0_2?
                )
            ) {
                putTimeline(
                    builder,
                    current as w3.a0_2?, timeline
                )
            }
            if (!i1.c_2.r(
                    config as w3.a0_2?,
                    pendingCount as w3.a0_2?
                ) && !i1.c_2.r(
                    config as w3.a0_2?,
                    current as w3.a0_2?
                )
            ) {
                putTimeline(
                    builder, config as w3.a0_2?,
                    timeline
                )
            }
        } else {
            // Otherwise every queued period is added in order, plus config when the queue lacks
            // it.
            for (index in 0 until (sourceList as y6.l0_2<w3.a0_2>).size) {
                putTimeline(
                    builder,
                    (sourceList as y6.l0_2<w3.a0_2>).get(index),
                    timeline
                )
            }
            if (!(sourceList as y6.l0_2<w3.a0_2>).contains(
                    config as w3.a0_2?
                )
            ) {
                putTimeline(
                    builder,
                    config as w3.a0_2?,
                    timeline
                )
            }
        }
        // Replacing loader here comes after every putTimeline call, so the previous map still
        // serves as the fallback during the rebuild.
        loader = builder.c()
    }

    /**
     * Null ids are ignored, the given timeline is used when its b finds the id's a (not -1), and
     * otherwise the entry from the previous map in loader is reused if there is one.
     */
    fun putTimeline(builder: c0.l_2, periodId: w3.a0_2?, timeline: k3.u0_2) {
        if (periodId == null) {
            return
        }
        if (timeline.b(periodId.a) != -1) {
            builder.o(periodId, timeline)
            return
        }
        val storedTimeline: k3.u0_2? = (loader as y6.n0_2<w3.a0_2, k3.u0_2>).get(periodId)
        if (storedTimeline != null) {
            builder.o(periodId, storedTimeline)
        }
    }

    //-------------------------------------------------------------------------------------------------------

    companion object {
        @JvmStatic
        fun addMenuItem(option: Int, menu: Menu) {
            // The item id, order and kind all come from the same call with the same option, so
            // they are equal.
            val itemId = n.i_2.b(option)
            val order = n.i_2.b(option)
            val kind = n.i_2.b(option)
            // Kinds 0 to 3 map to the platform copy, paste, cut and select-all strings, and any
            // other value throws d8.u_2.
            val titleRes: Int = when (kind) {
                0 -> android.R.string.copy
                1 -> android.R.string.paste
                2 -> android.R.string.cut
                3 -> android.R.string.selectAll
                else ->
                    throw d8.u_2()
            }
            val item = menu.add(0, itemId, order, titleRes)
            // The value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM.
            item.setShowAsAction(1)
        }

        @JvmStatic
        fun updateMenuItem(menu: Menu, option: Int, callback: u7.a_2?) {
            // The item is added only when a callback exists and the item is absent, and removed
            // only when the callback is null and the item is present, so repeated calls never add
            // it twice.
            if (callback != null && menu.findItem(n.i_2.b(option)) == null) {
                addMenuItem(option, menu)
            } else if (callback == null && menu.findItem(n.i_2.b(option)) != null) {
                menu.removeItem(n.i_2.b(option))
            }
        }


        @JvmStatic
        fun findCurrentPeriod(
            player: f4.e_2,
            queue: y6.l0_2<w3.a0_2>,
            playingPeriod: w3.a0_2?,
            period: k3.s0_2
        ): w3.a0_2? {
            val impl = player as s3.u_2
            val timeline = impl.s()
            impl.D()
            // Index 0 is used when impl.c0.a.p() holds, and otherwise the index comes from looking
            // up impl.c0.b.a.
            val periodIndex: Int = if (impl.c0.a.p()) {
                0
            } else {
                val playbackInfo = impl.c0
                playbackInfo.a.b(playbackInfo.b.a)
            }
            val periodUid: Any? = if (timeline.p()) {
                null
            } else {
                timeline.l(periodIndex)
            }
            val groupIndex: Int
            // The group index is -1 when impl.x() is true or the timeline's p() holds.
            if (!impl.x() && !timeline.p()) {
                groupIndex = timeline.f(periodIndex, period, false).b(n3.x_2.t(impl.q()) - period.e)
            } else {
                groupIndex = -1
            }
            var index = 0
            // The queue is scanned in order and the first match is returned, and playingPeriod is
            // tried only when the queue is empty, so a non-empty queue with no match returns null.
            while (true) {
                if (index >= queue.size) {
                    if (queue.isEmpty() && playingPeriod != null) {
                        if (isMatchingPeriod(playingPeriod, periodUid, impl.x(), impl.n(), impl.o(), groupIndex)) {
                            return playingPeriod
                        }
                    }
                    return null
                } else {
                    val candidate: w3.a0_2 = queue.get(index) as w3.a0_2
                    if (isMatchingPeriod(candidate, periodUid, impl.x(), impl.n(), impl.o(), groupIndex)) {
                        return candidate
                    }
                    index++
                }
            }
        }

        @JvmStatic
        fun isMatchingPeriod(
            periodId: w3.a0_2,
            uid: Any?,
            playingAd: Boolean,
            adGroup: Int,
            indexInGroup: Int,
            nextGroup: Int
        ): Boolean {
            val periodUid = periodId.a
            val periodGroup = periodId.b
            // The uid must match before the other fields are compared.
            if (!periodUid.equals(uid)) {
                return false
            }
            // With playingAd true, b must equal adGroup and c must equal indexInGroup. Otherwise b
            // must be -1 and e must equal nextGroup, so an id with b = -1 and e = 2 matches
            // nextGroup 2.
            return playingAd && periodGroup == adGroup && periodId.c == indexInGroup ||
                !playingAd && periodGroup == -1 && periodId.e == nextGroup
        }
    }
}
