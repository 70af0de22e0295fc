package io.evlenex.care.ui

// Key of the optimizer list's row at an index, taken from its item.
class OptimizerItemKey(private val key: (Any) -> Any, private val items: List<Any>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any {
        return keyAt(index)
    }

    /**
     * An index outside items throws; the key comes from that item.
     */
    fun keyAt(index: Int): Any {
        return key(items[index])
    }
}
