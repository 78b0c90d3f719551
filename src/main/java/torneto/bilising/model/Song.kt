/*
 * Immutable song record; two songs are equal when all four fields match.
 */
package torneto.bilising.model

data class Song(
    val title: String,
    val producer: String,
    val url: String,
    val user_name: String
)
