package com.renvenor.feature.agents.ui.profiles

// Default content type: every item maps to null.
private object ProfilesContentNullContentType : (Any) -> Any? {
    /**
     * Ignores the item, so one shared instance serves every list.
     */
    override fun invoke(item: Any): Any? = null
}
