package com.solbetor.webservices.model;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of a new payment instrument: a card (expiry and CVV) or a bank account (account and
 * routing numbers).
 */
public enum InstrumentType
  {
    /**
     * Gson reads and writes these serialized names, not the constant names, and an unknown string
     * reads as null.
     */
    @SerializedName("credit_card")
    CREDIT_CARD,

    @SerializedName("bank_account")
    BANK_ACCOUNT
  }
