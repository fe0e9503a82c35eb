package com.banking.core.models.response

/** The aspects answer that HomePageCallbacks.onAspectsLoaded hands on. */
class AspectsResponseModel
