package io.evlenex.care.ui

// Default content type of the optimizer list's rows: none.
object OptimizerItemNoContentType : (Any) -> Any? {
    /**
     * Every item maps to null, so all rows share one content type.
     */
    override fun invoke(item: Any): Any? {
        return null
    }
}
