package io.evlenex.care.ui

// Content type of the optimizer list's row at an index, taken from its item.
class OptimizerItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentTypeAt(index)
    }

    /**
     * Same lookup as OptimizerItemKey, except the result may be null.
     */
    fun contentTypeAt(index: Int): Any? {
        return contentType(items[index])
    }
}
