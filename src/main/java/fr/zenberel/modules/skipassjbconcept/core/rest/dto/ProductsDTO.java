/*
 * Maps a products XML document to a bean through the Simple XML framework. It holds a set of
 * single-valued header elements followed by the product entries. Every field here is a plain
 * @Element, so each must be present when deserializing or Simple reports an error.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "products")
public class ProductsDTO {

	/**
	 * With no name given, each element's XML name is the field name, so renaming a field changes
	 * the tag it reads and writes.
	 */
	@Element
	private int station;

	@Element
	private String billetterie;

	@Element
	private int canal;

	@Element
	private int delaisLivraisonDomicile;

	@Element
	private int delaisLivraisonStation;

	@Element
	private int delaisLivraisonSkibadge;

	@Element
	private String urlJBConcept;

	/**
	 * inline=true puts the ProductDTO entries directly under the products root with no wrapping
	 * list element, so they sit as siblings of the header elements.
	 */
	@ElementList(inline=true)
	private ArrayList<ProductDTO> products;

	public int getStation() {
		return station;
	}

	public void setStation(int station) {
		this.station = station;
	}

	public String getBilletterie() {
		return billetterie;
	}

	public void setBilletterie(String billetterie) {
		this.billetterie = billetterie;
	}

	public int getCanal() {
		return canal;
	}

	public void setCanal(int canal) {
		this.canal = canal;
	}

	public int getDelaisLivraisonDomicile() {
		return delaisLivraisonDomicile;
	}

	public void setDelaisLivraisonDomicile(int delaisLivraisonDomicile) {
		this.delaisLivraisonDomicile = delaisLivraisonDomicile;
	}

	public int getDelaisLivraisonStation() {
		return delaisLivraisonStation;
	}

	public void setDelaisLivraisonStation(int delaisLivraisonStation) {
		this.delaisLivraisonStation = delaisLivraisonStation;
	}

	public int getDelaisLivraisonSkibadge() {
		return delaisLivraisonSkibadge;
	}

	public void setDelaisLivraisonSkibadge(int delaisLivraisonSkibadge) {
		this.delaisLivraisonSkibadge = delaisLivraisonSkibadge;
	}

	public String getUrlJBConcept() {
		return urlJBConcept;
	}

	public void setUrlJBConcept(String urlJBConcept) {
		this.urlJBConcept = urlJBConcept;
	}

	public ArrayList<ProductDTO> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<ProductDTO> products) {
		this.products = products;
	}

}
