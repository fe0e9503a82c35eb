package com.zenrolix;

public class NumericIdMessage extends AbstractJsonModel {

    @rk.c_2("id")
    private Double id;

    /**
     * The id is boxed, so null stays distinct from zero.
     */
    public NumericIdMessage(final Double id) {
        this.id = id;
    }
}
