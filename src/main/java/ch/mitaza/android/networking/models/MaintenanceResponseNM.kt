package ch.mitaza.android.networking.models

/**
 * Error body of a 503 during maintenance: {"title": "...", "message": "...", "button": "..."}.
 */
class MaintenanceResponseNM(
    val title: String?,
    val button: String?
) : GenericResponseNM()
