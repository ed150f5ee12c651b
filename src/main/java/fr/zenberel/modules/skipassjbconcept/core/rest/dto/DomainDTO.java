/*
 * Plain holder with no XML mapping that pairs a domain name with a passes URL string; the
 * constructor sets both fields, and the setters can replace them.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

public class DomainDTO {

  private String name;
  private String passesURL;

  public DomainDTO(String name, String passesURL) {
    this.name = name;
    this.passesURL = passesURL;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPassesURL() {
    return passesURL;
  }

  public void setPassesURL(String passesURL) {
    this.passesURL = passesURL;
  }

}
