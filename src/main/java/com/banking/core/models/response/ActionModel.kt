package com.banking.core.models.response

/** An action the backend offers: its label and the address it opens. */
data class ActionModel(val label: LabelModel? = null, val url: String? = null)
