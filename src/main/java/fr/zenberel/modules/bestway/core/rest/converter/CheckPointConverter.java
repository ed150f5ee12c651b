/*
 * fromDTO flattens the service answer into one list in travel order. The result is never null, but
 * dto must not be null.
 */
package fr.zenberel.modules.bestway.core.rest.converter;

import fr.zenberel.modules.bestway.core.model.CheckPoint;
import fr.zenberel.modules.bestway.core.rest.dto.CheckPointsDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * The best way as steps of a list: the start, the slopes and lifts numbered from 1, the arrival.
 */
@EBean
public class CheckPointConverter {

    public ArrayList<CheckPoint> fromDTO(CheckPointsDTO dto) {
        ArrayList<CheckPoint> result = new ArrayList<>();
        // A missing start or stop is left out rather than added empty, so the list can begin at
        // step 1 or end without an arrival.
        if (dto.getStart() != null) {
            result.add(new CheckPoint(0, dto.getStart().getName(), dto.getStart().getHour(), true, false, 0, null, null, null));
        }
        // A null steps list is read as empty, so an answer with only a start and a stop gives two
        // entries, both numbered 0.
        List<CheckPointsDTO.Step> steps = dto.getSteps() != null ? dto.getSteps() : new ArrayList<CheckPointsDTO.Step>();
        for (int i = 0; i < steps.size(); i++) {
            CheckPointsDTO.Step step = steps.get(i);
            // Numbers follow the position in steps: the second step is 2 whatever its sub path id.
            result.add(new CheckPoint(i + 1, step.getName(), step.getHour(), false, false, step.getSubPathId(),
                    step.getElementType(), step.getType(), step.getLevel()));
        }
        if (dto.getStop() != null) {
            result.add(new CheckPoint(0, dto.getStop().getName(), dto.getStop().getHour(), false, true, 0, null, null, null));
        }
        return result;
    }
}
