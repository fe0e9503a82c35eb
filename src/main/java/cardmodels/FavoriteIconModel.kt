package cardmodels

/** The widget's name for a tapped favourite icon. */
typealias FavoriteIconModel = accounts.IconTitleIconModel
