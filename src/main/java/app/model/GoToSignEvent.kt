package app.model

/** Go to the welfare tab. */
class GoToSignEvent
