package app.model

/** Go to the book-city tab. */
class GoToBookCityEvent
