package cardmodels

/** The widget's name for a tapped action link. */
typealias ActionLinkModel = accounts.ActionUtilityModel
