/*
 * Serializable wrapper around one PblData product, exposed as a public field and through
 * accessors.
 */
package com.rentarix.aihu.model.dk;

import java.io.Serializable;

public class PblInfo implements Serializable {
    public PblData product;

    public PblData getProduct() {
        return product;
    }

    public void setProduct(PblData product) {
        this.product = product;
    }
}
