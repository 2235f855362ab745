package app.model

/** A tourist logged in. */
class TouristLoginEvent
