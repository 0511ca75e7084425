package app.base.core.helper

/** A "connect" row's content: title, icon and the line under the title. */
data class ConnectItem(val title: String, val icon: Int, val content: String)
