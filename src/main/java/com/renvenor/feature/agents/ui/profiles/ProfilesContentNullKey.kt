package com.renvenor.feature.agents.ui.profiles

// Default content type: every item maps to null.
private object ProfilesContentNullKey : (Any) -> Any? {
    /**
     * Ignores the index, so one shared instance serves every list.
     */
    override fun invoke(index: Any): Any? = null
}
