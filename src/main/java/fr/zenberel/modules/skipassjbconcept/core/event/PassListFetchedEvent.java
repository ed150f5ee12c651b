/*
 * Carries a fetched ProductsDTO as a CacheableEvent; the no-argument constructor leaves products
 * null until setCheckPoints assigns it, and getProducts returns whatever was last stored.
 */
package fr.zenberel.modules.skipassjbconcept.core.event;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductsDTO;

public class PassListFetchedEvent extends CacheableEvent {

    private ProductsDTO products;

    public PassListFetchedEvent() {

    }

    public PassListFetchedEvent(ProductsDTO products) {
        this.products = products;
    }

    public ProductsDTO getProducts() {
        return products;
    }

    public void setCheckPoints(ProductsDTO products) {
        this.products = products;
    }
}
