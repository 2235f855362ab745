package app.model

/** Go to the shelf tab. */
class GoToBookShelfEvent
