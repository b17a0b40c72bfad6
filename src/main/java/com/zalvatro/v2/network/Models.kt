package com.zalvatro.v2.network

// Respuestas del servidor IPTV, leídas por Gson con los nombres de campo del servidor.

data class CheckLinkResponse(
    val usuario: String? = null,
    val pass: String? = null,
    val pin: String? = null,
    val fecha_vencimiento: String? = null
)

data class SectionItem(
    val id: String = "",
    val name: String = "",
    val logo_url: String? = null,
    val type: String = "",
    val pin: String? = null
)

data class SectionsResponse(val sections: List<SectionItem> = emptyList())

data class UnreadResponse(val unread: Int = 0)

data class LiveTvChannel(
    val nombre: String = "",
    val categoria: String = "",
    val url: String = "",
    val logo: String? = null
)

// tipo: "pelicula", "serie" o "episodio"; los episodios llevan temporada y capítulo.
data class MovieItem(
    val id: String = "",
    val nombre: String = "",
    val imagen: String? = null,
    val url: String? = null,
    val tipo: String = "pelicula",
    val descripcion: String? = null,
    val temporada: Int? = null,
    val episodio: Int? = null
)

data class SearchResultItem(
    val id: String = "",
    val nombre: String = "",
    val imagen: String? = null,
    val url: String? = null,
    val tipo: String = "pelicula"
) {
    fun toMovieItem() = MovieItem(id = id, nombre = nombre, imagen = imagen, url = url, tipo = tipo)
}

data class EventLink(val nombre: String = "", val url: String = "")

data class EventItem(
    val nombre: String = "",
    val hora: String? = null,
    val links: List<EventLink> = emptyList()
)
