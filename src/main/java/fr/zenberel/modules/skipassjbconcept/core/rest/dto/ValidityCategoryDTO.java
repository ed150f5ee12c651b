/*
 * Binds a validityCategory element through Simple XML. It holds an id, an identity, a nested
 * NameDTO and a set of Typage integers. Six children are required. The two hour fields are
 * optional.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "validityCategory")
public class ValidityCategoryDTO {

	@Element
	private int validityCategoryId;

	@Element
	private String validityCategoryIdentity;

	@Element
	private NameDTO name;

	/**
	 * The Typage values are read as ints, so element text that is not a whole number makes
	 * deserialization fail.
	 */
	@Element
	private int validityCategoryTypageQte;

	@Element
	private int validityCategoryTypageDebut;

	@Element
	private int validityCategoryTypageDuree;

	/**
	 * required=false lets this element be absent. The int then keeps its default 0, so a missing
	 * hour and an explicit 0 look the same to callers.
	 */
	@Element(required=false)
	private int validityCategoryTypageHeureDebut;

	/**
	 * Optional like the start hour, with the same rule: absent means the field stays 0.
	 */
	@Element(required=false)
	private int validityCategoryTypageHeureFin;

	public int getValidityCategoryId() {
		return validityCategoryId;
	}

	public void setValidityCategoryId(int validityCategoryId) {
		this.validityCategoryId = validityCategoryId;
	}

	public String getValidityCategoryIdentity() {
		return validityCategoryIdentity;
	}

	public void setValidityCategoryIdentity(String validityCategoryIdentity) {
		this.validityCategoryIdentity = validityCategoryIdentity;
	}

	public NameDTO getName() {
		return name;
	}

	public void setName(NameDTO name) {
		this.name = name;
	}

	public int getValidityCategoryTypageQte() {
		return validityCategoryTypageQte;
	}

	public void setValidityCategoryTypageQte(int validityCategoryTypageQte) {
		this.validityCategoryTypageQte = validityCategoryTypageQte;
	}

	public int getValidityCategoryTypageDebut() {
		return validityCategoryTypageDebut;
	}

	public void setValidityCategoryTypageDebut(int validityCategoryTypageDebut) {
		this.validityCategoryTypageDebut = validityCategoryTypageDebut;
	}

	public int getValidityCategoryTypageDuree() {
		return validityCategoryTypageDuree;
	}

	public void setValidityCategoryTypageDuree(int validityCategoryTypageDuree) {
		this.validityCategoryTypageDuree = validityCategoryTypageDuree;
	}

	public int getValidityCategoryTypageHeureDebut() {
		return validityCategoryTypageHeureDebut;
	}

	public void setValidityCategoryTypageHeureDebut(int validityCategoryTypageHeureDebut) {
		this.validityCategoryTypageHeureDebut = validityCategoryTypageHeureDebut;
	}

	public int getValidityCategoryTypageHeureFin() {
		return validityCategoryTypageHeureFin;
	}

	public void setValidityCategoryTypageHeureFin(int validityCategoryTypageHeureFin) {
		this.validityCategoryTypageHeureFin = validityCategoryTypageHeureFin;
	}


}
