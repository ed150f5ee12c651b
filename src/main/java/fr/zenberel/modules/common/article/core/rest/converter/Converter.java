/*
 * Turns an ArticleDTO into a model article whose concrete class depends on the DTO's model string.
 * SIMPLE builds a SimpleArticle with common fields, one address and one picture. PDF builds a
 * PDFArticle with only id, name, link, file name and version. COMPLEXE builds a ComplexArticle
 * with the simple fields plus ranking, contact and social fields, opening hours, a picture list
 * and several attribute lists. Names and descriptions pass through decode, and season strings pass
 * through getSeason.
 */
package fr.zenberel.modules.common.article.core.rest.converter;

import fr.zenberel.modules.common.article.core.model.Address;
import fr.zenberel.modules.common.article.core.model.ArticlePicture;
import fr.zenberel.modules.common.article.core.model.BaseArticle;
import fr.zenberel.modules.common.article.core.model.ComplexArticle;
import fr.zenberel.modules.common.article.core.model.OpenHour;
import fr.zenberel.modules.common.article.core.model.PDFArticle;
import fr.zenberel.modules.common.article.core.model.SimpleArticle;
import fr.zenberel.modules.common.article.core.model.type.Season;
import fr.zenberel.modules.common.article.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.article.core.rest.dto.OpenHourDTO;
import fr.zenberel.modules.common.article.core.rest.dto.PictureDTO;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class Converter {

    /**
     * Returns null for any other model value, including null, because each literal is compared
     * against the model and not the reverse. A null dto throws NullPointerException on the first
     * getModel call.
     */
    public BaseArticle fromArticleDTO(ArticleDTO dto) {
        BaseArticle article = null;
        if ("SIMPLE".equals(dto.getModel())) {
            SimpleArticle simpleArticle = new SimpleArticle();
            article = simpleArticle;
            simpleArticle.setId(dto.getId());
            simpleArticle.setName(decode(dto.getName()));
            simpleArticle.setTag(dto.getTag());
            simpleArticle.setVisible(dto.getVisible());
            simpleArticle.setDescription(decode(dto.getDescription()));
            simpleArticle.setPriority(dto.getPriority());
            simpleArticle.setSeason(getSeason(dto.getSeason()));
            // Position is stored as {latitude, longitude} in that order.
            simpleArticle.setPosition(new double[]{dto.getLatitude(), dto.getLongitude()});
            simpleArticle.setStartDate(dto.getStartShowingDate());
            simpleArticle.setEndDate(dto.getEndShowingDate());
            // Event dates arrive as strings and are parsed with DateHelper without converting
            // their time zone. A null string stays null, while showing and publish dates are
            // copied unchanged.
            simpleArticle.setStartEventDate(dto.getStartEventDate() != null ? DateHelper.parseDateTimeWithoutConvertingTimeZone(dto.getStartEventDate()) : null);
            simpleArticle.setEndEventDate(dto.getEndEventDate() != null ? DateHelper.parseDateTimeWithoutConvertingTimeZone(dto.getEndEventDate()) : null);
            simpleArticle.setPublishDate(dto.getPublishDate());
            simpleArticle.setImported(dto.getImported());
            // Always sets an Address, even when the DTO has none; the Address constructor then
            // leaves every field null.
            simpleArticle.setAddress(new Address(dto.getAddress()));
            simpleArticle.setDataType(dto.getDataType());
            // Simple pictures
            simpleArticle.setPicture(new ArticlePicture(dto.getPicture()));
        } else if ("PDF".equals(dto.getModel())) {
            // PDF articles get no tag, description, dates, season, address or picture, so these
            // stay at their default-constructed values.
            PDFArticle pdfArticle = new PDFArticle();
            article = pdfArticle;
            pdfArticle.setId(dto.getId());
            pdfArticle.setName(decode(dto.getName()));
            pdfArticle.setLink(dto.getLink());
            pdfArticle.setFileName(dto.getFileName());
            pdfArticle.setVersion(dto.getVersion());
        } else if ("COMPLEXE".equals(dto.getModel())) {
            ComplexArticle complexArticle = new ComplexArticle();
            article = complexArticle;
            complexArticle.setId(dto.getId());
            complexArticle.setName(decode(dto.getName()));
            complexArticle.setTag(dto.getTag());
            complexArticle.setRankingValue(dto.getRankingValue());
            complexArticle.setVisible(dto.getVisible());
            complexArticle.setDescription(decode(dto.getDescription()));
            complexArticle.setPriority(dto.getPriority());
            complexArticle.setSeason(getSeason(dto.getSeason()));
            complexArticle.setPosition(new double[]{dto.getLatitude(), dto.getLongitude()});
            complexArticle.setStartDate(dto.getStartShowingDate());
            complexArticle.setEndDate(dto.getEndShowingDate());
            complexArticle.setPublishDate(dto.getPublishDate());
            complexArticle.setStartEventDate(dto.getStartEventDate() != null ? DateHelper.parseDateTimeWithoutConvertingTimeZone(dto.getStartEventDate()) : null);
            complexArticle.setEndEventDate(dto.getEndEventDate() != null ? DateHelper.parseDateTimeWithoutConvertingTimeZone(dto.getEndEventDate()) : null);
            complexArticle.setImported(dto.getImported());
            complexArticle.setAddress(new Address(dto.getAddress()));
            complexArticle.setDataType(dto.getDataType());
            // Simple pictures
            complexArticle.setPicture(new ArticlePicture(dto.getPicture()));

            // complexe attributes
            complexArticle.setType(dto.getType());
            complexArticle.setTypeDetail(dto.getTypeDetail());
            complexArticle.setRanking(dto.getRanking());
            complexArticle.setShortDescription(dto.getShortDescription());

            // Requires non-null lists: the helper loops over the list directly, so a DTO without
            // opening hours or pictures throws NullPointerException here.
            complexArticle.setOpenHours(fromOpenHoursDTO(dto.getOpenHours()));

            complexArticle.setPictures(fromPicturesDTO(dto.getPictures()));

            complexArticle.setPhoneNumber(dto.getPhoneNumber());
            complexArticle.setMobilePhoneNumber(dto.getMobilePhoneNumber());
            complexArticle.setMail(dto.getMail());
            complexArticle.setWebsite(dto.getWebsite());
            complexArticle.setFacebook(dto.getFacebook());
            complexArticle.setGooglePlus(dto.getGoogleplus());
            complexArticle.setTwitter(dto.getTwitter());
            complexArticle.setMySapce(dto.getMyspace());

            complexArticle.setPrice(dto.getPrices());
            complexArticle.setEquipments(dto.getEquipments());
            complexArticle.setServices(dto.getServices());
            complexArticle.setCommodities(dto.getCommodities());
            complexArticle.setActivities(dto.getActivities());
            complexArticle.setAccessibilities(dto.getAccessibilities());
            complexArticle.setPayments(dto.getPayments());
        }
        return article;
    }

    /**
     * Maps each DTO one-to-one in list order; an empty list gives an empty list and a null list
     * throws NullPointerException.
     */
    private List<OpenHour> fromOpenHoursDTO(List<OpenHourDTO> dtos) {
        List<OpenHour> openHours = new ArrayList<>();
        for (OpenHourDTO dto : dtos) {
            openHours.add(new OpenHour(dto.getId(), dto.getStartDate(), dto.getEndDate(), dto.getDays(), dto.getComment()));
        }

        return openHours;

    }

    /**
     * Same shape as fromOpenHoursDTO: one ArticlePicture per entry in order, and a null entry
     * yields a picture whose fields are all null.
     */
    private List<ArticlePicture> fromPicturesDTO(List<PictureDTO> dtos) {
        List<ArticlePicture> pics = new ArrayList<>();
        for (PictureDTO dto : dtos) {
            pics.add(new ArticlePicture(dto));
        }

        return pics;

    }

    /**
     * Compares the input with each Season label and returns the first match. Input matching the
     * ALL, WINTER or SUMMER label gives that season. Anything else, including null, falls through
     * to Season.ALL, so an unknown season never fails.
     */
    private Season getSeason(String season) {
        return Season.ALL.getLabel().equals(season) ? Season.ALL
                : (Season.WINTER.getLabel().equals(season) ? Season.WINTER
                : Season.SUMMER.getLabel().equals(season) ? Season.SUMMER
                : (Season.SUMMER.getLabel().equals(season) ? Season.SUMMER
                : Season.WINTER.getLabel().equals(season) ? Season.WINTER : Season.ALL));
    }

    /**
     * Replaces five specific characters from the U+0080–U+009F range with the punctuation shown,
     * one replace call each. Null and empty strings are returned unchanged.
     */
    private String decode(String s) {
        if (StringUtils.hasLength(s)) {
            return s
                    .replace("\u0096", "-")
                    .replace("\u0080", "€")
                    .replace("\u0095", "•")
                    .replace("\u0085", "…")
                    .replace("\u0092", "'");
        }
        return s;
    }
}
