/*
 * Base class that keeps a manager's data source id and injects a LanguageHelper for subclasses.
 */
package fr.zenberel.modules.common;

import fr.zenberel.modules.common.language.LanguageHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Base of the modules' managers: each works for one source of data.xml, whose id its web service
 * calls and cache keys use.
 */
@EBean
public abstract class AbstractManager {

    @Bean
    protected LanguageHelper languageHelper;

    /**
     * Null until setSourceId is called; StepListFragment sets it before asking for the way.
     */
    private Long sourceId;

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }
}
