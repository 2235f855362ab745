package app.model

/** Open the book city (the shelf's "add more books" cell). */
class AddMoreBookEvent
