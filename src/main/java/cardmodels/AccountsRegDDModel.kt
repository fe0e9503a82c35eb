package cardmodels

/** The RegDD offer card: its text and the radius of its lower corners. */
data class AccountsRegDDModel(val text: String?, val cornerRadius: Float)
