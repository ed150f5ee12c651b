package fr.zenberel.modules.common.rest.converter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base converter.
 *
 * @param <E>   Type of the entity (in the DAO paradigm, this is the entity)
 * @param <DTO> Type of the data transfer object, the object which is transferred from/to the WS
 */
public abstract class BaseConverter<E, DTO> {

    /**
     * Converts of DTO entities into their corresponding entities.
     *
     * @param dtoList List of data transfer objects
     * @return List of entities
     */
    public List<E> fromDTO(List<DTO> dtoList) {
        List<E> entityList;
        if (dtoList != null && dtoList.size() != 0) {
            // The list is sized to the input and keeps its order, with one entity per DTO.
            entityList = new ArrayList<>(dtoList.size());
            for (DTO dto : dtoList) {
                entityList.add(fromDTO(dto));
            }
        } else {
            // A null or empty input gives an immutable empty list, so callers must not add to the
            // result in that case.
            entityList = Collections.emptyList();
        }
        return entityList;
    }

    /**
     * Converts a DTO entity into its corresponding entity.
     *
     * @param dto The data transfer object
     * @return The entity
     */
    public abstract E fromDTO(DTO dto);

}
