/*
 * Adds the document's link, file name and version to the base article. PDFActivity opens the PDF
 * from getLink() and uses the article name as its title.
 */
package fr.zenberel.modules.common.article.core.model;

/**
 * An article that is a PDF document, downloaded from its link.
 */
public class PDFArticle extends BaseArticle {

    private String link;
    private String fileName;
    private Integer version;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
